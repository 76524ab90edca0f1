/*
 * Subclass of MenuFragment that supplies its service and keeps its root view for lookups. onCreate
 * installs its own view-change notifier, sets deviceService from
 * CachedApiService.getInstance(getActivity()), runs the parent's onCreate, then restores the
 * previous notifier. The root view is held from onCreateView until onDestroyView, and
 * onViewCreated tells the notifier that the views exist.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_ extends MenuFragment
        implements HasViews {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Returns null, rather than throwing, before the view is created or after it is destroyed.
     */
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void injectServices(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        deviceService = CachedApiService.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
