/*
 * Binds each locally stored offline-map city in a grouped list: a tag header when the group
 * changes, the name, the server size and a download status with a progress bar. The status depends
 * on both the MKOLUpdateElement status and whether the network is up. With no network, every
 * status not shown as finished or empty is rendered as paused and posts a "暂停" DownLoadMap on
 * EventBus. MyOnclick toggles a per-position button layout and keeps its open state in `map`.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.DownLoadMap;
import com.nordano.neimenggaosudriver.bean.LocalCityBean;
import com.nordano.neimenggaosudriver.utils.LogUtil;
import com.nordano.neimenggaosudriver.utils.NetUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class LocalListAdapter extends CommonAdapter<LocalCityBean> {
    /**
     * Open state of each row's button layout, keyed by adapter position; MyOnclick reads and
     * updates it.
     */
    private HashMap<Integer,Boolean> map=new HashMap<>();
    public LocalListAdapter(Context context, List<LocalCityBean> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, LocalCityBean item) {
        LinearLayout tagLayout=viewHolder.getView(R.id.localList_item_tagLayout);
        TextView tag=viewHolder.getView(R.id.localList_item_tag);

        RelativeLayout view=viewHolder.getView(R.id.localList_item_cityLayout);
        TextView cityName=viewHolder.getView(R.id.localList_item_cityName);
        TextView citySize=viewHolder.getView(R.id.localList_item_citySize);
        final TextView cityStatue=viewHolder.getView(R.id.localList_item_cityStatue);
        final ProgressBar progressBar=viewHolder.getView(R.id.localList_item_progressBar);

        // The bar is hidden before the switch, so statuses that never show it leave it hidden on
        // recycled views.
        progressBar.setVisibility(View.GONE);

        MKOLUpdateElement mKOLUpdateElement = item.getMKOLUpdateElement();
        // The header rule is the same as in the city list: shown on row 0 or when the tag differs
        // from the previous item.
        int position = viewHolder.getPosition();
        if (position==0){
            tagLayout.setVisibility(View.VISIBLE);
            tag.setText(item.getTag());
        }else {
            if (!TextUtils.equals(item.getTag(), datas.get(position - 1).getTag())){
                tagLayout.setVisibility(View.VISIBLE);
                tag.setText(item.getTag());
            }else {
                tagLayout.setVisibility(View.GONE);
                tag.setText(item.getTag());
            }
        }
        cityName.setText(mKOLUpdateElement.cityName);

        // serversize, not the local size, is formatted, so the size is the same whether or not the
        // download is complete.
        citySize.setText(formatDataSize(mKOLUpdateElement.serversize));
        int statusCode = mKOLUpdateElement.status;
        // The network check runs on every bind, so a status change in connectivity takes effect on
        // the next refresh.
        if (!NetUtils.checkNetworkInfo(context)){
            // Without network every unfinished download is shown as paused
            LogUtil.e("无网络","statusCode="+statusCode);
            switch (statusCode) {
                // Status 0 shows no status text, so a recycled view keeps no other city's state.
                case 0:
                    cityStatue.setText("");
                    break;
                // The pause event is posted on each bind, so scrolling or refreshing posts it
                // again for the same city.
                case MKOLUpdateElement.DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    // The bar max is 100, so ratio reads as a percent; ratio 42 fills 42% and
                    // shows "已暂停42%".
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" , mKOLUpdateElement.cityID));
                    break;
                case MKOLUpdateElement.WAITING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" , mKOLUpdateElement.cityID));
                    break;
                case MKOLUpdateElement.SUSPENDED:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" ,mKOLUpdateElement.cityID));
                    break;
                // Finished rows use the grey colour and hide the bar.
                case MKOLUpdateElement.FINISHED:     //已下载
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                // Statuses 6 and 8 are treated like suspended: paused text, progress bar and a
                // pause event.
                case 6:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" ,mKOLUpdateElement.cityID));
                    break;
                case 8:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" ,mKOLUpdateElement.cityID));
                    break;
                // Statuses 9 and 10 are shown the same as FINISHED.
                case 9:
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                case 10:
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                // Any other status is also shown as paused and posts a pause event.
                default:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    EventBus.getDefault().post(new DownLoadMap("暂停" ,mKOLUpdateElement.cityID));
                    break;
            }
        }else {
            // With the network up no event is posted; the text only reflects the status.
            switch (statusCode) {
                case 0:
                    cityStatue.setText("");
                    break;
                case MKOLUpdateElement.DOWNLOADING:
                    // Active and waiting downloads show just the percentage, so ratio 42 gives
                    // "42%".
                    cityStatue.setText(mKOLUpdateElement.ratio + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
                case MKOLUpdateElement.WAITING:
                    cityStatue.setText(mKOLUpdateElement.ratio + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
                // Suspended, 6 and 8 keep the "已暂停" prefix here, so they still read as paused
                // while the network is up.
                case MKOLUpdateElement.SUSPENDED:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
                case MKOLUpdateElement.FINISHED:     //已下载
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                case 6:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
                case 8:
                    cityStatue.setText("已暂停"+mKOLUpdateElement.ratio+"%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
                case 9:
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                case 10:
                    cityStatue.setText("已下载");
                    progressBar.setVisibility(View.GONE);
                    if(mKOLUpdateElement.update){
                        //已下载 (可更新)
                    }
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_787878));
                    break;
                // Unknown statuses are shown like an active download: a bare percentage and the
                // progress bar.
                default:
                    cityStatue.setText(mKOLUpdateElement.ratio + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(mKOLUpdateElement.ratio);
                    cityStatue.setTextColor(context.getResources().getColor(R.color.color_F33333));
                    break;
            }
        }

    }

    /**
     * Same sizing rule as the city list: whole KB under 1 MiB, otherwise MB with one decimal;
     * 2097152 gives "2.0M".
     */
    private String formatDataSize(int size) {
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

     /**
      * Click handler that shows or hides one row's button layout; the position is fixed when it is
      * created and used as the `map` key.
      */
     class MyOnclick extends NoDoubleClickListener {

        private RelativeLayout btnLayout;
        private int position;

        public MyOnclick(RelativeLayout btnLayout, int position) {
            this.btnLayout = btnLayout;
            this.position=position;
        }

        @Override
        public void onNoDoubleClick(View v) {
            // A position with no entry counts as closed, so the first click opens the layout and
            // records true.
            boolean isContail = map.containsKey(position);
            if (isContail){
                boolean isOpen = map.get(position);
                if (isOpen){
                    btnLayout.setVisibility(View.GONE);
                    map.put(position,false);
                }else {
                    btnLayout.setVisibility(View.VISIBLE);
                    map.put(position,true);
                }
            }else {
                btnLayout.setVisibility(View.VISIBLE);
                map.put(position,true);
            }
        }

    }

}
