/* Stand-in for the com.kwad ad SDK's KsContentPage: a video content page with the app's own sub items, and its listeners. */
package com.kwad.sdk.api;

import android.view.View;

import java.util.List;

public interface KsContentPage {

    void setAddSubEnable(boolean enable);

    void addSubItem(List<SubShowItem> items);

    void tryToRefresh();

    void setPageListener(PageListener listener);

    void setVideoListener(VideoListener listener);

    void addPageLoadListener(OnPageLoadListener listener);

    interface SubShowItem {
        int getItemViewType();

        View instantiateItem();
    }

    /** One item of the page; materialType 1 is content, 2 an ad. */
    class ContentItem {
        public String id;
        public int position;
        public int materialType;
    }

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int type);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadError(KsContentPage page);
    }
}
