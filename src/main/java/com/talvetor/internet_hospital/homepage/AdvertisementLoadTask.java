/*
 * Fetches the home page banner list through the fragment's mStub, then shows it in the fragment's
 * advertisementVp pager. call() delegates the fetch to initDialog(), and onSuccess() delegates the
 * UI work to showBanners(), which also updates the indicator dots and starts the carousel.
 */
package com.talvetor.internet_hospital.homepage;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class AdvertisementLoadTask extends DialogAsyncTask {

    final HomePageFragment fragment;

    public AdvertisementLoadTask(HomePageFragment fragment, Activity activity) {
        super(activity, false, false);
        this.fragment = fragment;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object o) throws PackageManager.NameNotFoundException, OperationFailedException {
        showBanners((List) o);
    }

    public List<Banner> initDialog() throws OperationFailedException, JSONException {
        return fragment.mStub.getBanners();
    }

    protected void showBanners(List<Banner> result)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        // Runs the base class's success handling first, before any of the fragment's views are
        // touched.
        super.onSuccess(result);
        BannerAdapter adapter = new BannerAdapter(fragment.getActivity(), result);
        fragment.advertisementVp.setAdapter(adapter);
        int mCount = result.size();
        int position;
        // With one or two banners no starting selection is set. Otherwise the start is a multiple
        // of mCount near the middle of the int range, e.g. mCount 3 gives (2147483647 / 6) * 3 =
        // 1073741823.
        if (mCount > 2) {
            // 从中间位置开始，便于左右循环滑动
            position = (Integer.MAX_VALUE / (mCount * 2)) * (mCount);
            fragment.advertisementVp.setSelection(position);
        }
        fragment.dealPoints(mCount);
        // The list is stored on the fragment only after the adapter and dots are set up, and the
        // carousel is started last.
        fragment.mBannerList = result;
        fragment.startBannerCarousel();
    }
}
