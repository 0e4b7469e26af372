/*
 * Inflates a cart icon with a count badge, takes its starting count from SnappApplication, and
 * tints the icon from the theme once the app config is loaded. Callers update the badge either by
 * passing a known amount to setCartAmount or by calling refreshCartAmount, which re-reads the
 * application's count without animation.
 */
package net.melrelia.android.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.util.AppHelper;

/**
 * Customized button view to show the amount of items in the cart
 */
public class CartButtonView extends RelativeLayout {

    Context context;
    TextView cartAmountView;
    ImageView cartImageView;
    int cartCount;

    public CartButtonView(Context context) {
        super(context);
        setupView(context);
    }

    public CartButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.view_cart_button, this);
        cartAmountView = (TextView) findViewById(R.id.txt_cart_amount);
        // Hidden until setCartAmount gets a non-zero amount, so an empty cart shows no badge.
        cartAmountView.setVisibility(View.GONE);
        cartImageView = (ImageView) findViewById(R.id.img_cart);

        // setAutoMirrored exists from API 19. It flips the icon in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cartImageView.getDrawable().setAutoMirrored(true);
        }

        // Without a loaded app config the icon keeps its drawable's own colours.
        if (SnappApplication.getAppConfig() != null) {
            int primaryTextColor = AppHelper.getThemeColor("primary_text");
            cartImageView.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        }

        cartCount = SnappApplication.getCartItemCount();
        setCartAmount(cartCount, false);
    }

    public void setIconColorFilter(int color, PorterDuff.Mode mode) {
        cartImageView.setColorFilter(color, mode);
    }

    public void setCartAmount(int amount, boolean animate) {
        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        // Zero hides the badge. Any other amount, negative ones included, is stored and shown as
        // text, so 3 shows "3".
        if (amount == 0) {
            cartAmountView.setVisibility(View.GONE);
        } else {
            cartCount = amount;
            cartAmountView.setVisibility(View.VISIBLE);
            // The fade-in plays only when asked, so the first fill from setupView appears without
            // animation.
            if (animate) {
                cartAmountView.startAnimation(fadeIn);
            }
            cartAmountView.setText(Integer.toString(amount));
        }
    }

    public void refreshCartAmount() {
        cartCount = SnappApplication.getCartItemCount();
        setCartAmount(cartCount, false);
    }
}
