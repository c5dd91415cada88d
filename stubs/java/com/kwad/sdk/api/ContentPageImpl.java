/*
 * Stand-in for the com.kwad ad SDK's KsContentPage implementation: keeps its listeners and sub items;
 * tryToRefresh (on the main looper) makes each sub item's view and enters it as an ad item.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import adstub.Placeholder;

final class ContentPageImpl implements KsContentPage {

    private final List<SubShowItem> subItems = new ArrayList<>();
    private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
    private PageListener pageListener;
    private VideoListener videoListener;

    /** Accepted; the stand-in shows its sub items either way. */
    @Override
    public void setAddSubEnable(boolean enable) {
    }

    @Override
    public void addSubItem(List<SubShowItem> items) {
        if (items != null) {
            subItems.addAll(items);
        }
    }

    @Override
    public void tryToRefresh() {
        Placeholder.post(this::refresh);
    }

    @Override
    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void addPageLoadListener(OnPageLoadListener listener) {
        if (listener != null) {
            loadListeners.add(listener);
        }
    }

    private void refresh() {
        for (OnPageLoadListener listener : new ArrayList<>(loadListeners)) {
            listener.onLoadStart(this, 0);
        }
        List<SubShowItem> items = new ArrayList<>(subItems);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).instantiateItem();
            ContentItem item = new ContentItem();
            item.id = String.valueOf(i);
            item.position = i;
            item.materialType = 2;
            if (pageListener != null) {
                pageListener.onPageEnter(item);
            }
            if (videoListener != null) {
                videoListener.onVideoPlayStart(item);
            }
        }
        for (OnPageLoadListener listener : new ArrayList<>(loadListeners)) {
            listener.onLoadFinish(this, items.size());
        }
    }
}
