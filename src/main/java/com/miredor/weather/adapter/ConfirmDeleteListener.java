/*
 * Carries out a confirmed city delete: it clears the adapter's deleting flag, removes the city
 * through CityWeatherManager, and clears the "location" preferences when the city is the favorite
 * one. It then drops the row from the adapter's list and sends the sequence-delete action twice,
 * once as a plain broadcast and once addressed to the widget receiver component.
 */
package com.miredor.weather.adapter;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.miredor.weather.entities.CityWeatherManager;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.deleting = false;
        CityWeatherManager.removeCity(clickListener.adapter.context, clickListener.city.getName(), clickListener.city.getFavorite());
        if (clickListener.city.getFavorite()) {
            clickListener.adapter.context.getSharedPreferences("location", 0).edit().clear().apply();
        }
        // The size check skips the list update when the bound position no longer fits, for example
        // position 3 in a list of three rows.
        if (clickListener.adapter.cities != null && clickListener.adapter.cities.size() > clickListener.position) {
            clickListener.adapter.cities.remove(clickListener.position);
            clickListener.adapter.cityCount--;
            clickListener.adapter.notifyDataSetChanged();
        }
        Intent mIntent = new Intent("com.miredor.weather.action.delete.sequence");
        clickListener.adapter.context.sendBroadcast(mIntent);
        // Setting the component makes the second send explicit for the widget receiver.
        mIntent.setComponent(new ComponentName(clickListener.adapter.context, "com.miredor.weather.receiver.WidgetReceiver"));
        clickListener.adapter.context.sendBroadcast(mIntent);
    }
}
