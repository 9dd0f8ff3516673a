/*
 * Assigns TigoMoneyMessageDialog's view fields from its inflated layout and connects both buttons
 * to the dialog's click handlers. The constructor does every lookup and all the wiring; unbind
 * reverses them once and throws if called again. A missing or wrongly typed view makes
 * construction fail with a message naming the field.
 */
package com.dorvetec.tigomoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class TigoMoneyMessageDialog_ViewBinding implements Unbinder {
  private TigoMoneyMessageDialog target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View viewLeftButton;

  private View viewRightButton;

  public TigoMoneyMessageDialog_ViewBinding(final TigoMoneyMessageDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mLeftButton' and method 'leftButtonClicked'");
    target.mLeftButton = Utils.castView(view, R.id.left_button, "field 'mLeftButton'", Button.class);
    viewLeftButton = view;
    // Debounced, so rapid repeat taps are dropped rather than delivered as separate clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to Button for the handler's parameter, failing with the
        // method name if it is not one.
        target.leftButtonClicked(Utils.castParam(p0, "doClick", 0, "leftButtonClicked", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'rightButtonClicked'");
    target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", Button.class);
    viewRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightButtonClicked(Utils.castParam(p0, "doClick", 0, "rightButtonClicked", 0, Button.class));
      }
    });
    target.mWelcomeMessage = Utils.findRequiredViewAsType(source, R.id.welcome_message, "field 'mWelcomeMessage'", TextView.class);
    target.mBodyMessage = Utils.findRequiredViewAsType(source, R.id.body_message, "field 'mBodyMessage'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    TigoMoneyMessageDialog target = this.target;
    // Reusing target as the bound flag makes a second unbind an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.mLeftButton = null;
    target.mRightButton = null;
    target.mWelcomeMessage = null;
    target.mBodyMessage = null;
    target.mImage = null;

    // Listeners are removed so later clicks cannot reach a dialog whose fields are already null.
    viewLeftButton.setOnClickListener(null);
    viewLeftButton = null;
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
  }
}
