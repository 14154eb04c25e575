/*
 * Lists offline-map cities for download. Each row shows the city name, its size formatted as K or
 * M, and a status read from the offline-map object handed in through setOffline. Tapping the row
 * posts a DownLoadMap event carrying the city id on the default EventBus. setOffline must be
 * called before any row is bound, since convert uses the map without a null check.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.DownLoadMap;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubCityAdapter extends CommonAdapter<MKOLSearchRecord> {
    /**
     * Set only by setOffline; stays null until then.
     */
    private MKOfflineMap mOffline;

    public SubCityAdapter(Context context, List<MKOLSearchRecord> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, final MKOLSearchRecord item) {
        RelativeLayout cityLayout = viewHolder.getView(R.id.searchcity_item_cityLayout);
        TextView cityName = viewHolder.getView(R.id.cityList_item_cityname);
        TextView citySize = viewHolder.getView(R.id.cityList_item_citysize);
        TextView cityStatue = viewHolder.getView(R.id.cityList_item_citystatue);
        ImageView icon = viewHolder.getView(R.id.cityList_item_citystatueIcon);
        cityName.setText(item.cityName);
        citySize.setText(formatDataSize(item.size));
        // A null result means the offline map has no update entry for this city, which falls to
        // the else branch below and shows the download icon.
        MKOLUpdateElement updateElement = mOffline.getUpdateInfo(item.cityID);
        if (updateElement != null) {
            // Status 4 shows "已下载" and hides the icon; 1 to 3 and other values show the download
            // icon.
            switch (updateElement.status) {
                case MKOLUpdateElement.DOWNLOADING:
                    cityStatue.setText("");
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
                case MKOLUpdateElement.WAITING:
                    cityStatue.setText("");
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
                case MKOLUpdateElement.SUSPENDED:
                    cityStatue.setText("");
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
                case MKOLUpdateElement.FINISHED:
                    cityStatue.setText("已下载");
                    icon.setVisibility(View.GONE);
                    break;
                default:
                    cityStatue.setText("");
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
            }
        } else {
            cityStatue.setText("");
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.btn_xiazai_def);
        }
        // The handler captures this row's record, so the posted event carries the tapped city's
        // id, not the id of whichever item was bound last.
        cityLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new DownLoadMap("下载",item.cityID));
            }
        });
    }

    /**
     * 文件大小转化为文件大小单位
     */
    private String formatDataSize(int size) {
        String ret;
        // Below 1024*1024 the size is integer-divided to whole kilobytes, so 524288 gives "512K"
        // and anything under 1024 gives "0K"; from 1048576 up it is divided as a double, so
        // 1572864 gives "1.5M".
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    /**
     * Must run before the adapter binds rows; the same map object is used for every later status
     * lookup.
     */
    public void setOffline(MKOfflineMap offline) {
        this.mOffline = offline;
    }
}
