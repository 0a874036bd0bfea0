// Stand-in for the speech SDK's init listener (the SDK is not served): a(code) with 0 for success.
package c.h.a;

public interface b_2 {
    void a(int code);
}
