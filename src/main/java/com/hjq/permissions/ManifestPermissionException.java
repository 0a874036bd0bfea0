/*
 * Unchecked exception for permissions missing from the manifest; its message is prefixed with the
 * title when one is given.
 */
package com.hjq.permissions;

public class ManifestPermissionException extends RuntimeException {

    public ManifestPermissionException(String title) {
        super(title == null ? "No permissions are registered in the manifest file" :
                title + ": Permissions are not registered in the manifest file");
    }
}
