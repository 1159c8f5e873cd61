package com.beltabex.squareart.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltabex.squareart.R;
import com.beltabex.squareart.view.EnhanceBeforeAfterView;
import com.bumptech.glide.i;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.q.e_2;

/**
 * Fills both sides of one before/after view; each side is set only from its own callback, so the
 * view can briefly have one side empty.
 */
public class SimpleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427389);

        // Final so both anonymous callbacks below can capture it.
        final EnhanceBeforeAfterView beforeAfterView = findViewById(R.id.beforeAfter);
        beforeAfterView.setDelimiterPosition(90);
        com.bumptech.glide.i glideRequest = com.bumptech.glide.c_2.a(this).c().a(Integer.valueOf(2131231283));
        glideRequest.b(new e_2<Drawable>() {
            @Override
            public boolean a(q e, Object model, com.bumptech.glide.q.j.i<Drawable> target, boolean isFirstResource) {
                // This overload does nothing and returns false, so it never sets a drawable.
                return false;
            }

            @Override
            public boolean a(Drawable resource, Object model, com.bumptech.glide.q.j.i<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                // This request's drawable always goes to the right side; the second request fills
                // the left.
                beforeAfterView.setDrawableRight(resource);
                return false;
            }
        });
        glideRequest.I();

        com.bumptech.glide.i<Drawable> glideRequestf = com.bumptech.glide.c_2.a(this).a(Integer.valueOf(2131231284));
        glideRequestf.b(new e_2<Drawable>() {
            @Override
            public boolean a(q e, Object model, com.bumptech.glide.q.j.i<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(Drawable resource, Object model, com.bumptech.glide.q.j.i<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                beforeAfterView.setDrawableLeft(resource);
                return false;
            }

        });
        glideRequestf.I();


    }
}
