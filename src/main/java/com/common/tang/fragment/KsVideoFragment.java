package com.common.tang.fragment;

import com.video.ks.KsVideoBaseFragment;

/**
 * The video tab of the browser's main screen: the Kuaishou feed of the video module.
 */
public class KsVideoFragment extends KsVideoBaseFragment {
}
