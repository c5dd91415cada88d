/*
 * Stand-in for the com.kwad ad SDK's KsFeedAd implementation: its view is the placeholder; attach -> onAdShow,
 * click -> onAdClicked, "×" -> onDislikeClicked.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstub.Placeholder;

final class FeedAdImpl implements KsFeedAd {

    private AdInteractionListener listener;
    private View view;

    @Override
    public View getFeedView(Context context) {
        if (view == null) {
            view = Placeholder.view(context, LoadManagerImpl.COLOR, new Placeholder.Events() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onClose() {
                    if (listener != null) {
                        listener.onDislikeClicked();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
