// Small replacement for a ripple-effect library that is not served: only the members the app
// calls. No ripple is drawn; the grid cells react to clicks through their own listeners.
package dreamers.graphics;

import android.view.View;

public class RippleDrawable {

    /**
     * Called when a ripple on the view has finished.
     */
    public interface Callback {
        void onEndAnimation(View v);
    }

    /**
     * Base of a view holder whose view may carry a ripple; reset() clears it before a rebind.
     */
    public static class CallbackHolder {
        public void reset() {
        }
    }
}
