/*
 * Fills RateMeView's five bound fields by looking up child views by id under source, and unbind
 * sets them back to null. The single-argument constructor uses the view itself as the lookup root.
 * The findRequired lookups throw when an id is absent, naming the field in the message.
 */
package ru.velviza.your_bus.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import ru.velviza.your_bus.R;

public class RateMeView_ViewBinding implements Unbinder {
    private RateMeView target;

    public RateMeView_ViewBinding(RateMeView target) {
        this(target, target);
    }

    public RateMeView_ViewBinding(RateMeView target, View source) {
        this.target = target;

        // Kept as a plain View; the other four are checked against their declared types.
        target.mAnimLayout = Utils.findRequiredView(source, R.id.RateMeViewAnimLayout, "field 'mAnimLayout'");
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.message, "field 'mHeader'", TextView.class);
        target.mButtonLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'mButtonLeft'", MaterialButton.class);
        target.mButtonRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'mButtonRight'", MaterialButton.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.RateMeViewQuestionIcon, "field 'mImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        RateMeView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind fails the null check above.
        this.target = null;

        target.mAnimLayout = null;
        target.mHeader = null;
        target.mButtonLeft = null;
        target.mButtonRight = null;
        target.mImageView = null;
    }
}
