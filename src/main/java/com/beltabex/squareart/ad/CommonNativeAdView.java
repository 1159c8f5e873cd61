/*
 * Builds a native-ad-styled card inside a RelativeLayout. It chooses the layout by placement and
 * fills it with fixed text and drawables. All setup happens in the constructor, so the view is
 * complete once it is created.
 */
package com.beltabex.squareart.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.squareart.R;

import org.cyvirix.libnativemanager.NativeAdManager;

public class CommonNativeAdView extends RelativeLayout{

    private Context context;

    private NativeAdManager.AdPlacement adType;

    public CommonNativeAdView(Context context, NativeAdManager.AdPlacement type) {
        super(context);
        this.context = context;
        this.adType = type;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // HOMETOP, SHARE and BANNER each pick their own layout, and every other placement, null
        // included, gets the exit layout. Attaching to this view lets the findViewById calls below
        // reach the children, so each layout needs the card ids or those calls return null.
        inflater.inflate(adType == NativeAdManager.AdPlacement.HOMETOP ? R.layout.view_home_common_native : (adType == NativeAdManager.AdPlacement.SHARE ? R.layout.view_share_common_native : (adType == NativeAdManager.AdPlacement.BANNER ? R.layout.view_banner_common_native :R.layout.view_exit_common_native)), this, true);
        RelativeLayout big_ad = (RelativeLayout)findViewById(R.id.big_ad);
        TextView card_name = (TextView)findViewById(R.id.card_name);
        card_name.setText("Pic Show");

        ImageView cardIcon = (ImageView)findViewById(R.id.card_icon);
        // Decodes the drawable into a new bitmap on every construction.
        cardIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_own_ad_picshow));

        TextView cardDes = (TextView)findViewById(R.id.card__des);
        cardDes.setText("Create Beauty Photo for you");

        ImageView cardImage = (ImageView)findViewById(R.id.card_image);
        cardImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bg_own_ad_picshow));
        cardImage.setVisibility(View.VISIBLE);

        TextView cardBtn = (TextView)findViewById(R.id.card_btn);
        cardBtn.setText("Install");
        cardBtn.setVisibility(View.VISIBLE);
    }

}
