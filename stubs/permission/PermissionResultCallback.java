// Stand-in for the Flutter host: the callback a permission request answers.
package permission;

public interface PermissionResultCallback {
    void onResult(boolean granted);
}
