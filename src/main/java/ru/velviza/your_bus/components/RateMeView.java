/*
 * Shows an in-layout prompt that asks the user to rate the app through a three-step flow, starting
 * hidden and transparent. setInfo1 or setInfo2 sets the step count, builds each step's texts and
 * wires both buttons, and setInfo then renders step 0. From step 0 either button runs animate,
 * which slides the view out and back and swaps to step 1 or 2 at the midpoint. In steps 1 and 2
 * either button calls RateMeHelper, reports a RateApp analytics event and fades the view out with
 * hide. show and hide animate only alpha and visibility.
 */
package ru.velviza.your_bus.components;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.utilities.RateMeHelper;

public class RateMeView extends LinearLayout {
    @BindView(R.id.RateMeViewAnimLayout)
    View mAnimLayout;
    @BindView(R.id.message)
    TextView mHeader;
    @BindView(R.id.btnLeft)
    MaterialButton mButtonLeft;
    @BindView(R.id.btnRight)
    MaterialButton mButtonRight;
    @BindView(R.id.RateMeViewQuestionIcon)
    ImageView mImageView;

    /**
     * Index into mStateInfo of the step shown; the click handlers read it at click time.
     */
    private int mState = 0;
    /**
     * Stays 0 until setInfo1 sets it, so any earlier setInfo call throws: an empty list passes the
     * size check, but setState(0) then fails.
     */
    private int mStateCount = 0;
    private List<Model> mStateInfo;

    public RateMeView(Context context) {
        super(context);
        init();
    }

    public RateMeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RateMeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RateMeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Starts gone and fully transparent so show can fade in from nothing; binding follows
     * inflation because it looks views up among the inflated children.
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
        setAlpha(0.0f);
        LayoutInflater.from(getContext()).inflate(R.layout.rate_me_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Valid states run from 0 to mStateCount - 1; with three states, 3 throws.
     */
    private void setState(int state) {
        if (state < 0 || state > mStateCount -1) {
            throw new IllegalArgumentException("Incorrect state value.");
        }
        mState = state;
        updateView();
    }

    private void updateView() {
        // Does nothing until setInfo has stored a list. Drawable id 0 means no icon, and setInfo1
        // never sets these ids, so its buttons show text only.
        if (mStateInfo != null) {
            Model model  = mStateInfo.get(mState);

            mHeader.setText(model.Message);
            mButtonLeft.setText(model.LeftBtnText);
            mButtonRight.setText(model.RightBtnText);
            mButtonLeft.setCompoundDrawablesWithIntrinsicBounds(model.LeftBtnDrw, 0, 0, 0);
            mButtonRight.setCompoundDrawablesWithIntrinsicBounds(model.RightBtnDrw, 0, 0, 0);
        }
    }

    public void setInfo(List<RateMeView.Model> stateInfo) {
        // The list is kept by reference, which setInfo2 relies on when it edits the first entry;
        // its size must equal mStateCount.
        if (stateInfo == null || stateInfo.size() != mStateCount) {
            throw new IllegalArgumentException("Incorrect info array.");
        }
        mStateInfo = stateInfo;
        setState(0);
    }

    public void Reset() {
        setState(0);
    }

    public void show() {
        // Becomes visible before the fade so the animation is seen; alpha always restarts from 0
        // and reaches 1 after 500 ms, even if the view is already shown.
        setVisibility(View.VISIBLE);

        Keyframe kf0 = Keyframe.ofFloat(0.0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(1.0f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, kf0, kf1);
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha).setDuration(500);
        alphaAnim.start();
    }

    public void hide() {
        // The view stays visible while it fades from 1 to 0 and is set GONE only when the
        // animation ends.
        Keyframe kf0 = Keyframe.ofFloat(0.0f, 1f);
        Keyframe kf1 = Keyframe.ofFloat(1.0f, 0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, kf0, kf1);
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha).setDuration(500);
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnim.start();
    }

    /**
     * Texts for one step; the Drw fields are drawable resource ids, 0 by default.
     */
    public class Model {
        public String Message, LeftBtnText, RightBtnText;
        public int LeftBtnDrw, RightBtnDrw;
    }

    public void setInfo1() {
        // mStateCount has to be set before setInfo, which checks the list size against it. Calling
        // this again rebuilds the list and replaces both click listeners.
        mStateCount = 3;
        List<Model> modelList = new ArrayList<>();
        mImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_review_question));
        {
            Model model = new Model();
            model.Message = "Вам нравится приложение 'Твой Автобус'?";
            model.LeftBtnText = "Нет, не очень";
            model.RightBtnText = "Да, конечно";
            modelList.add(model);
        }
        {
            Model model = new Model();
            model.Message = "Мы будем рады, если вы оставите отзыв и оцените наше приложение в 5 звёзд.\nПоддержите нас и нашу работу над приложением, чтобы мы могли сделать его ещё лучше!";
            model.LeftBtnText = "Нет, спасибо";
            model.RightBtnText = "Оценить";
            // Хочет отменить или оставить отзыв
            modelList.add(model);
        }
        {
            Model model = new Model();
            model.Message = "Вы столкнулись с проблемой? Можем ли мы что-то улучшить?";
            model.LeftBtnText = "Нет, спасибо";
            model.RightBtnText = "Написать";
            // Хочет оставить отзыв с проблемой
            modelList.add(model);
        }
        setInfo(modelList);

        mButtonLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the question, the left answer slides toward state 2; in states 1 and 2 it
                // calls cancelClick, reports action "later" and fades out.
                if (mState == 0) {
                    animate(false, 1000, 2);
                } else if (mState == 1) {
                    RateMeHelper.cancelClick(getContext());
                    hide();
                    Map<String,Object> reportParams = new HashMap<String,Object>();
                    reportParams.put("action", "later");
                    YandexMetrica.reportEvent("RateApp", reportParams);
                } else if (mState == 2) {
                    RateMeHelper.cancelClick(getContext());
                    hide();
                    Map<String,Object> reportParams = new HashMap<String,Object>();
                    reportParams.put("action", "later");
                    YandexMetrica.reportEvent("RateApp", reportParams);
                }
            }
        });
        mButtonRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right answer slides the other way, to state 1; state 1 calls goToPlayStore
                // and reports "rate", and state 2 calls goToContactUs and reports "contact_us".
                if (mState == 0) {
                    animate(true, 1000, 1);
                } else if (mState == 1) {
                    RateMeHelper.goToPlayStore(getContext());
                    hide();
                    Map<String,Object> reportParams = new HashMap<String,Object>();
                    reportParams.put("action", "rate");
                    YandexMetrica.reportEvent("RateApp", reportParams);
                } else if (mState == 2) {
                    RateMeHelper.goToContactUs(getContext(), "");
                    hide();
                    Map<String,Object> reportParams = new HashMap<String,Object>();
                    reportParams.put("action", "contact_us");
                    YandexMetrica.reportEvent("RateApp", reportParams);
                }
            }
        });
    }

    public void setInfo2() {
        // Same flow with a different first question; Reset re-renders state 0 because setInfo1
        // already drew the old text.
        setInfo1();
        mStateInfo.get(0).Message = "Кажется, вы очень часто пользуетесь нашим приложением! Оно вам понравилось?";
        Reset();
    }

    public void animate(boolean inverse, int duration, final int newState) {

        // Slides out to one side during the first half and back in from the other side during the
        // second. With width 400 and inverse false, translationX goes from 0 to 400, jumps to -400
        // at the midpoint, then eases back to 0; inverse true mirrors this. If the view has no
        // width yet, nothing moves, but the state still changes.
        int prevPos = getWidth();
        int newPos = -getWidth();
        if (inverse) {
            prevPos = -prevPos;
            newPos = -newPos;
        }

        Keyframe kf0 = Keyframe.ofFloat(0.0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.5f, prevPos);
        // A keyframe's interpolator shapes the interval that ends at it, so the exit accelerates
        // and the entry decelerates.
        kf1.setInterpolator(new AccelerateInterpolator());
        Keyframe kf2 = Keyframe.ofFloat(0.5f, newPos);
        Keyframe kf3 = Keyframe.ofFloat(1.0f, 0);
        kf3.setInterpolator(new DecelerateInterpolator());
        PropertyValuesHolder pvhTranslation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3);
        ObjectAnimator translationAnim = ObjectAnimator.ofPropertyValuesHolder(this, pvhTranslation).setDuration(duration);
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Content swaps once the fraction passes 0.5, while the view is off-screen; after
                // setState, mState is no longer 0, so later updates don't swap again.
                if (mState == 0 && animation.getAnimatedFraction() > 0.5) {
                    setState(newState);
                }
            }
        });
        translationAnim.start();
    }
}
