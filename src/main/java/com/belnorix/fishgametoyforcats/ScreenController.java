/*
 * Keeps the screen views in the order they were added, plus the index of the visible one, and
 * moves that index one step back or forward. changeScreen hides the current view and then shows
 * its neighbour. At the first screen going back, or the last screen going forward, both steps do
 * nothing, so the index stays within the list.
 */
package com.belnorix.fishgametoyforcats;

import android.view.View;

import java.util.ArrayList;

class ScreenController {
    private ArrayList<View> screens;
    /**
     * Starts at 0, so the first screen added is taken to be visible at first.
     */
    private int currentScreen;

    public ScreenController() {
        this.screens = new ArrayList<>();
    }

    void addScreen(View screen) {
        screens.add(screen);
    }

    void hidePrevScreen(boolean isPrevious) {
        if (isPrevious) {
            if (currentScreen != 0)
                screens.get(currentScreen).setVisibility(View.INVISIBLE);
        } else {
            if (currentScreen < (screens.size() - 1))
                screens.get(currentScreen).setVisibility(View.INVISIBLE);
        }
    }

    void showNextScreen(boolean isPrevious) {
        if (isPrevious) {
            if (currentScreen != 0) {
                screens.get(--currentScreen).setVisibility(View.VISIBLE);

            }
        } else {
            if (currentScreen < (screens.size() - 1))
                screens.get(++currentScreen).setVisibility(View.VISIBLE);
        }
    }

    void changeScreen(boolean isPrev) {
        hidePrevScreen(isPrev);
        showNextScreen(isPrev);
    }
}
