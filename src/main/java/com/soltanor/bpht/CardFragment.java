/*
 * Abstract base for card-style fragments that carry a sort order and optional initial values, and
 * switch a ViewAnimator among ready, loading and error children. onCreateView logs and then calls
 * the subclass's doCreateView to build the view. Subclasses are expected to assign the animator,
 * error text view and retry button fields. Each show method does nothing for a view that is still
 * null.
 */
package com.soltanor.bpht;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.utils.Log;
import com.soltanor.bpht.view.CardInitialValues;

import java.io.Serializable;

public abstract class CardFragment extends SoltanorFragment implements Serializable, Comparable<CardFragment> {
    private Integer mOrder;
    private CardInitialValues mInitialValues;
    private View.OnClickListener mListener;
    protected ViewAnimator mCardStateAnimator;
    protected CustomTextView mErrorStateTextView;
    protected CustomButton mRetryButton;

    /**
     * These three constants are child indexes into mCardStateAnimator, so a subclass layout must
     * put the ready view first, the loading view second and the error view third.
     */
    protected final static int CARD_STATE_READY = 0;
    protected final static int CARD_STATE_LOADING = 1;
    protected final static int CARD_STATE_ERROR = 2;

    protected void showLoadingState() {
        if (mCardStateAnimator != null) {
            mCardStateAnimator.setDisplayedChild(CARD_STATE_LOADING);
        }
    }

    protected void showReadyState() {
        if (mCardStateAnimator != null) {
            mCardStateAnimator.setDisplayedChild(CARD_STATE_READY);
        }
    }

    /**
     * Switches to the error child and sets the message; each step is skipped on its own when its
     * view is null, so text can still be set without an animator.
     */
    protected void showErrorState(String errorString) {
        if (mCardStateAnimator != null) {
            mCardStateAnimator.setDisplayedChild(CARD_STATE_ERROR);
        }
        if (mErrorStateTextView != null) {
            mErrorStateTextView.setText(errorString);
        }
    }

    protected abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public CardFragment(Integer order){
        this.mOrder = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The identity hash tells apart log lines from separate instances of the same card class.
        Log.i(this.getClass().getSimpleName() + " " + System.identityHashCode(this), "onCreateView()");
        return doCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public Integer getOrder() {
        return mOrder;
    }

    public void setOrder(Integer mOrder) {
        this.mOrder = mOrder;
    }

    public CardInitialValues getInitialValues() {
        return mInitialValues;
    }

    public void setInitialValues(CardInitialValues mInitialValues) {
        this.mInitialValues = mInitialValues;
    }

    /**
     * Sorts cards ascending by their order value through Integer.compareTo, so cards with orders 3
     * and 1 sort as 1 then 3; both orders must be non-null for the comparison to unbox.
     */
    @Override
    public int compareTo(CardFragment another) {
        return this.mOrder.compareTo(another.getOrder());
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

}
