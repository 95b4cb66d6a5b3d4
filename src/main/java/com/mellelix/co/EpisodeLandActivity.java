/*
 * Keeps the phone episode screen unchanged and overrides only the page factory, so every episode
 * page is an EpisodeFragmentLand.
 */
package com.mellelix.co;

import androidx.fragment.app.Fragment;

import com.mellelix.co.fragment.EpisodeFragmentLand;

/**
 * One season's episodes on TV / large screens: the phone screen with EpisodeFragmentLand pages.
 */
public class EpisodeLandActivity extends EpisodeMobileActivity {

    @Override
    protected Fragment newEpisodeFragment() {
        return EpisodeFragmentLand.newInstance();
    }
}
