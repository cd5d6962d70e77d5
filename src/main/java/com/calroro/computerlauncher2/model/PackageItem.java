/*
 * Groups one package's label, its icon and its widget providers into a single row of the widget
 * list.
 */
package com.calroro.computerlauncher2.model;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One app package with the widget providers it offers, shown as one row of the widget list.
 */
public class PackageItem {

    /**
     * The provider picked last in the widget list; set before the listener is told the size.
     */
    public static AppWidgetProviderInfo lastPicked;

    public String label;
    public Drawable icon;
    /**
     * Starts empty and is filled one provider at a time.
     */
    public List<AppWidgetProviderInfo> providers = new ArrayList<>();
}
