// Stand-in for an AndroidX draw callback: a ViewTreeObserver.OnDrawListener registered once its
// view is attached.
package drawing;

import android.view.ViewTreeObserver;

public interface DrawListener extends ViewTreeObserver.OnDrawListener {
}
