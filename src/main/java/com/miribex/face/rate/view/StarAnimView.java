/*
 * A five-star rating widget that first shows a Lottie animation and, after 1.8 s, swaps it for
 * five gray star images and rocks the fifth star back and forth. Touches on any star go to one of
 * five listener classes: pressing lights an unselected star, and releasing calls applyRating,
 * which fills every earlier star yellow, grays every later one and toggles the touched star. The
 * shared starStates list mirrors which stars are yellow, and updateStarRating reads it to decide
 * the toggle before reporting the resulting score to the optional OnStarSelectedListener.
 */
package com.miribex.face.rate.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miribex.face.rate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarAnimView extends LinearLayout {
	private View grayStarList;
	private LottieAnimationView lottieView;
	private ImageView star1Gray, star2Gray, star3Gray, star4Gray, star5Gray;
	private Context context;
	// One entry per star plus a trailing entry, read as the state after the last star
	private ArrayList<Integer> starStates = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0));

	public StarAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		View rootView = LayoutInflater.from(context)
				.inflate(R.layout.lib2_face_rate_view_star_anim_lottie, this, true);

		star1Gray = findViewById(R.id.start1_gray);
		star2Gray = findViewById(R.id.start2_gray);
		star3Gray = findViewById(R.id.start3_gray);
		star4Gray = findViewById(R.id.start4_gray);
		star5Gray = findViewById(R.id.start5_gray);
		lottieView = findViewById(R.id.lottie_view);
		// Plays the Lottie animation at 1.5 times its normal rate.
		lottieView.setSpeed(1.5f);
		grayStarList = findViewById(R.id.gray_star_list);

		bindTouchListeners();

		// Touch listeners are already bound above, and each of them calls showGrayStars itself, so
		// a touch before this delay ends also swaps the animation for the stars.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGrayStars();
				startShakeAnimation();
			}
		}, 1800);
	}

	/**
	 * INVISIBLE rather than GONE keeps the Lottie view's space in the layout while it is hidden.
	 */
	private void showGrayStars() {
		lottieView.setVisibility(View.INVISIBLE);
		grayStarList.setVisibility(View.VISIBLE);
	}

	/**
	 * Image and starStates entry change together so the list keeps matching what is drawn; 0 means
	 * gray.
	 */
	private void setStarGrey(ImageView star, int index) {
		star.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
		starStates.set(index, 0);
	}

	/**
	 * 1 in starStates means yellow.
	 */
	private void setStarYellow(ImageView star, int index) {
		star.setImageResource(R.drawable.lib2_face_rate_rate_star_yellow);
		starStates.set(index, 1);
	}

	/**
	 * Receives the touched star's state from before the tap and returns its new state (0 gray, 1
	 * yellow). A yellow star is grayed only when the next star is gray, so tapping the highest
	 * filled star lowers the score by one. Example: stars 1 to 3 yellow, tap star 3: rating 1 and
	 * starStates[3] is 0, so star 3 turns gray and 2 is reported. With stars 1 to 4 yellow the
	 * same tap keeps star 3 yellow and reports 3.
	 */
	private int updateStarRating(int rating, ImageView star5, int index) {
		// applyRating calls this before it grays the later stars, so index + 1 still holds the
		// next star's old state; for the fifth star it reads the trailing entry, which neither
		// setter ever writes, so it stays 0.
		if (rating == 1 && starStates.get(index + 1) == 0) {
			setStarGrey(star5, index);
			if (starSelectedListener != null) {
				starSelectedListener.onStarSelected(index);
			}
			return 0;
		} else {
			setStarYellow(star5, index);
			if (starSelectedListener != null) {
				starSelectedListener.onStarSelected(index + 1);
			}
			return 1;
		}
	}

	private void applyRotation(ValueAnimator valueAnimator) {
		int value = (int) valueAnimator.getAnimatedValue();
		star5Gray.setRotation(value);
	}

	/**
	 * Six evenly spaced keyframes over 1000 ms give 200 ms segments: the star holds at 0 degrees
	 * for the first 200 ms, then rotates to 20 and back twice.
	 */
	private void startShakeAnimation() {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0, 20, 0, 20, 0);
		valueAnimator.addUpdateListener(animation -> applyRotation(animation));
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.start();
		// Added after start() but still on the same thread, so it is in place when the animation
		// ends in a later frame.
		valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {


				// Binds new listener instances over the ones set in init.
				bindTouchListeners();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationStart(Animator animator) {

			}

		});
	}

	/**
	 * Each star gets its own listener object; they differ only in which star and starStates index
	 * they use and the number passed to applyRating.
	 */
	private void bindTouchListeners() {
		star1Gray.setOnTouchListener(new Star1TouchListener());
		star2Gray.setOnTouchListener(new Star2TouchListener());
		star3Gray.setOnTouchListener(new Star3TouchListener());
		star4Gray.setOnTouchListener(new Star4TouchListener());
		star5Gray.setOnTouchListener(new Star5TouchListener());
	}

	/**
	 * Every StarN listener works the same way: DOWN lights the star if it is gray, UP recolors the
	 * whole row with star N as the touched one.
	 */
	class Star1TouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showGrayStars();
					highlightStar(star1Gray, starStates.get(0));
					break;
				case MotionEvent.ACTION_UP:
					showGrayStars();
					applyRating(starStates.get(0), 1);
					break;
			}
			// Returning true consumes ACTION_DOWN, which is needed for the view to keep receiving
			// the later ACTION_UP.
			return true;
		}
	}

	class Star2TouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showGrayStars();
					highlightStar(star2Gray, starStates.get(1));
					break;
				case MotionEvent.ACTION_UP:
					showGrayStars();
					applyRating(starStates.get(1), 2);
					break;
			}
			return true;
		}
	}

	class Star3TouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i("StarAnimView", "3星点击0");
					showGrayStars();
					highlightStar(star3Gray, starStates.get(2));
					break;
				case MotionEvent.ACTION_UP:
					Log.i("StarAnimView", "3星点击1");
					showGrayStars();
					applyRating(starStates.get(2), 3);
					break;
			}
			return true;
		}
	}

	class Star4TouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showGrayStars();
					highlightStar(star4Gray, starStates.get(3));
					break;
				case MotionEvent.ACTION_UP:
					showGrayStars();
					applyRating(starStates.get(3), 4);
					break;
			}
			return true;
		}
	}

	class Star5TouchListener implements OnTouchListener {
		int touchCounter = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showGrayStars();
					highlightStar(star5Gray, starStates.get(4));
					break;
				case MotionEvent.ACTION_UP:
					showGrayStars();
					applyRating(starStates.get(4), 5);
					break;
			}
			return true;
		}
	}

	/**
	 * Walks all five stars in order: stars below the touched one become yellow, stars above become
	 * gray, and the touched one is toggled by updateStarRating. Because the touched star is
	 * handled before the later ones, updateStarRating still sees their old states. Returns the
	 * touched star's new state.
	 */
	private int applyRating(int rating, int star) {
		List<ImageView> stars = new ArrayList<>(Arrays.asList(star1Gray, star2Gray, star3Gray, star4Gray, star5Gray));

		for (int i = 0; i < 5; i++) {
			if (i < star - 1) {
				setStarYellow(stars.get(i), i);
			} else if (i > star - 1) {
				setStarGrey(stars.get(i), i);
			} else if (i == star - 1) {
				rating = updateStarRating(rating, stars.get(i), i);
			}
		}
		return rating;
	}

	/**
	 * The light image is not recorded in starStates; the following ACTION_UP redraws the star
	 * yellow or gray through applyRating.
	 */
	private void highlightStar(ImageView star, int starState) {
		if (starState == 0) {
			star.setImageResource(R.drawable.lib2_face_rate_rate_star_light);
		}
	}

	/**
	 * Null until setOnStarSelectedListener is called; updateStarRating checks for null before
	 * reporting.
	 */
	private OnStarSelectedListener starSelectedListener;

	public interface OnStarSelectedListener {
		/**
		 * Receives the number of yellow stars after a tap, from 0 (the only yellow star, star 1,
		 * was tapped again) to 5.
		 */
		void onStarSelected(int score);
	}

	public void setOnStarSelectedListener(OnStarSelectedListener listener) {
		this.starSelectedListener = listener;
	}
}
