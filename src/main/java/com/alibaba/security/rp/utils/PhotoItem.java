/*
 * A value object passed between screens as a Parcelable; RPTakePhotoActivity puts a list of them
 * into its result broadcast.
 */
package com.alibaba.security.rp.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍摄的一张照片：文件路径、手势提示图地址和照片类型
 */
public class PhotoItem implements Parcelable {
  private final String image;
  private final String gestureUrl;
  private final int photoType;

  public PhotoItem(String image, String gestureUrl, int photoType) {
    this.image = image;
    this.gestureUrl = gestureUrl;
    this.photoType = photoType;
  }

  protected PhotoItem(Parcel in) {
    // Reads the fields in exactly the order writeToParcel writes them (image, gestureUrl,
    // photoType). Changing one side without the other would mix up the fields.
    this(in.readString(), in.readString(), in.readInt());
  }

  public String getImage() {
    return image;
  }

  public String getGestureUrl() {
    return gestureUrl;
  }

  public int getPhotoType() {
    return photoType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(image);
    dest.writeString(gestureUrl);
    dest.writeInt(photoType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Lets the imageList extra be read back as PhotoItem objects on the receiving side.
   */
  public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
    @Override
    public PhotoItem createFromParcel(Parcel in) {
      return new PhotoItem(in);
    }

    @Override
    public PhotoItem[] newArray(int size) {
      return new PhotoItem[size];
    }
  };
}
