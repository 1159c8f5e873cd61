/*
 * Fills a two-sided comparison view with two drawable resources that Glide loads asynchronously.
 * onCreate sets the layout, finds the view and sets its delimiter position, then starts two
 * independent loads. Each load's listener hands its decoded drawable to one side of the view. The
 * loads finish in no fixed order, so either side may be filled first, and a failed load leaves its
 * side unset.
 */
package com.beltabex.squareart.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

import com.beltabex.squareart.R;
import com.beltabex.squareart.view.EnhanceBeforeAfterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SimpleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427389);

        final EnhanceBeforeAfterView beforeAfterView = findViewById(R.id.beforeAfter);
        beforeAfterView.setDelimiterPosition(90);
        // asDrawable makes this request decode to a Drawable, which matches the listener's type
        // parameter.
        RequestBuilder glideRequest = Glide.with(this).asDrawable().load(Integer.valueOf(2131231283));
        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its default failure handling; nothing
                // is passed to the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                beforeAfterView.setDrawableRight(resource);
                // The drawable has already been given to the view, so returning false just lets
                // Glide finish as usual.
                return false;
            }
        });
        // submit starts the load with no view target, so the listener is the only place the result
        // is used.
        glideRequest.submit();

        // Glide.with(this).load already produces a Drawable request, so no asDrawable call is
        // needed here.
        RequestBuilder<Drawable> glideRequestf = Glide.with(this).load(Integer.valueOf(2131231284));
        glideRequestf.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                beforeAfterView.setDrawableLeft(resource);
                return false;
            }

        });
        glideRequestf.submit();


    }
}
