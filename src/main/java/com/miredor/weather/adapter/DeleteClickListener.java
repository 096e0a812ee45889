/*
 * Handles a tap on a row's delete area. With only one city left it shows a toast instead.
 * Otherwise it opens one confirmation dialog naming the city and marks the adapter as deleting
 * until a dialog button clears the flag.
 */
package com.miredor.weather.adapter;

import android.view.View;
import android.widget.Toast;

import com.miredor.weather.R;
import com.miredor.weather.calendar.view.dialog.AlertDialogBuilder;
import com.miredor.weather.entities.LocationInfo;

class DeleteClickListener implements View.OnClickListener {
    final LocationInfo city;
    final CityManageAdapter adapter;
    /**
     * Position captured at bind time; ConfirmDeleteListener removes the row at this index.
     */
    final int position;

    DeleteClickListener(CityManageAdapter adapter, LocationInfo locationInfo, int i) {
        this.adapter = adapter;
        city = locationInfo;
        position = i;
    }

    @Override
    public void onClick(View v) {
        if (adapter.cities != null && adapter.cities.size() == 1) {
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.deleteweather), Toast.LENGTH_SHORT).show();
        } else if (!adapter.deleting) {
            adapter.deleting = true;
            AlertDialogBuilder builder = new AlertDialogBuilder(adapter.context);
            builder.setTitle("");
            builder.setMessage("确定要删除“" + city.getProvince() + "”天气信息吗？");
            builder.setPositiveButton(R.string.btn_ok, new ConfirmDeleteListener(this));
            builder.setNegativeButton(R.string.btn_cancel, new CancelDeleteListener(this));
            builder.create().show();
        }
    }
}
