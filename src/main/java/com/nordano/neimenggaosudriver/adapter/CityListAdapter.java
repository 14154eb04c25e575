/*
 * Binds each offline-map city row in a grouped list: a group header when the tag changes, the
 * city's name and size, and either an expand arrow or a download status. Rows whose record has
 * cityType 1 hold child cities; clicking one toggles a child panel built by initSubItem, and `map`
 * remembers per position whether that panel is open. Other rows look up their download record
 * through the MKOfflineMap given to setOffline and, when clicked, post a DownLoadMap request on
 * EventBus. Clicking a child row posts that child's MKOLSearchRecord itself.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.bean.CityBean;
import com.nordano.neimenggaosudriver.bean.DownLoadMap;
import com.nordano.neimenggaosudriver.utils.DensityUtils;
import com.nordano.neimenggaosudriver.utils.NoDoubleClickListener;
import com.nordano.neimenggaosudriver.utils.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends CommonAdapter<CityBean> {
    /**
     * Open state of each expandable row's child panel, keyed by adapter position rather than by
     * city, so an entry describes whatever item is bound at that position.
     */
    private HashMap<Integer,Boolean>map=new HashMap<>();
    /**
     * Queried for every non-expandable row and every child row; convert and initSubItem call it
     * without a null check, so setOffline must run before the list is first bound.
     */
    private MKOfflineMap mOffline;
    public CityListAdapter(Context context, List<CityBean> datas, int itemLayoutResId) {
        super(context, datas, itemLayoutResId);
    }

    @Override
    public void convert(ViewHolder viewHolder, final CityBean item) {
        LinearLayout tagLayout=viewHolder.getView(R.id.cityList_item_tagLayout);
        TextView tag=viewHolder.getView(R.id.cityList_item_tag);

        RelativeLayout cityLayout=viewHolder.getView(R.id.cityList_item_cityLayout);
        TextView cityName=viewHolder.getView(R.id.cityList_item_cityname);
        TextView citySize=viewHolder.getView(R.id.cityList_item_citysize);
        TextView cityStatue=viewHolder.getView(R.id.cityList_item_citystatue);
        final ImageView icon=viewHolder.getView(R.id.cityList_item_citystatueIcon);

        final LinearLayout subLayout=viewHolder.getView(R.id.cityList_item_subLayout);
        // The position serves both for comparing with the previous item's tag and as the `map`
        // key; it is final so the click listener below can capture it.
        final int position=viewHolder.getPosition();
        // A header shows on the first row and wherever the tag differs from the row before; tags
        // A, A, B put headers on rows 0 and 2. One header per group therefore needs equal tags to
        // sit next to each other in datas.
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
        cityName.setText(item.getMKOLSearchRecord().cityName);
        citySize.setText(formatDataSize(item.getMKOLSearchRecord().size));
        final List<MKOLSearchRecord> subList=item.getMKOLSearchRecord().childCities;
        // A cityType 1 row is bound closed: its subLayout is hidden and the position marked
        // closed, so a recycled view never shows child views that belong to another row.
        if (item.getMKOLSearchRecord().cityType==1){
            cityStatue.setText("");
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.btn_up_small);
            subLayout.setVisibility(View.GONE);
            map.put(position,false);
        }else {
            // Hidden here as well, so a recycled view that last showed an open parent row shows no
            // stale children.
            subLayout.setVisibility(View.GONE);
            // When there is no local record for the city, the else branch shows the plain download
            // icon and no status text.
            MKOLUpdateElement update = mOffline.getUpdateInfo(item.getMKOLSearchRecord().cityID);
            if (update!=null){
                int statusCode = update.status;
                switch (statusCode) {
                    // Status 0 is shown like a city with no download record.
                    case 0:
                        cityStatue.setText("");
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.drawable.btn_xiazai_def);
                        break;
                    // Only a downloading city gets the pressed icon; waiting, suspended and
                    // unknown statuses share the default icon.
                    case MKOLUpdateElement.DOWNLOADING:
                        cityStatue.setText("");
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.drawable.btn_xiazai_press);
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
                    case MKOLUpdateElement.FINISHED:     //已下载
                        cityStatue.setText("已下载");
                        icon.setVisibility(View.GONE);
                        break;
                    // Statuses 9 and 10 are rendered exactly like FINISHED: "已下载" text and no
                    // icon.
                    case 9:
                        cityStatue.setText("已下载");
                        icon.setVisibility(View.GONE);
                        break;
                    case 10:
                        cityStatue.setText("已下载");
                        icon.setVisibility(View.GONE);
                        break;
                    default:
                        cityStatue.setText("");
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.drawable.btn_xiazai_def);
                        break;
                }
            }else {
                cityStatue.setText("");
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.btn_xiazai_def);

            }
        }

        // The listener is rebuilt on each bind, so it always refers to the current item, position
        // and icon.
        cityLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int type = item.getMKOLSearchRecord().cityType;
                if (type==1){
                    // The children are read again at click time, so the panel reflects the record
                    // as it is then.
                    List<MKOLSearchRecord> subList = item.getMKOLSearchRecord().childCities;
                    boolean isContail = map.containsKey(position);
                    if (isContail){//包含，已经打开过一次
                        boolean isOpen = map.get(position);
                        if (isOpen){//打开状态
                            icon.setImageResource(R.drawable.btn_up_small);
                            // The children are removed before hiding, so the next open rebuilds
                            // them with current download statuses.
                            subLayout.removeAllViews();
                            subLayout.setVisibility(View.GONE);
                            map.put(position, false);
                        }else {//关闭状态
                            icon.setImageResource(R.drawable.btn_down_small);
                            subLayout.setVisibility(View.VISIBLE);
                            // Clearing first keeps repeated opens from stacking duplicate child
                            // rows.
                            subLayout.removeAllViews();
                            for (int i=0;i<subList.size();i++){
                                initSubItem(subList.get(i),subLayout);
                            }
                            map.put(position,true);
                        }
                    }else {//不包含，初次打开没有关闭
                        icon.setImageResource(R.drawable.btn_down_small);
                        subLayout.setVisibility(View.VISIBLE);
                        subLayout.removeAllViews();
                        for (int i=0;i<subList.size();i++){
                            initSubItem(subList.get(i),subLayout);
                        }
                        map.put(position,true);
                    }
                }else {
                    // Only the city ID travels with the request; EventBus subscribers for
                    // DownLoadMap start the download.
                    EventBus.getDefault().post(new DownLoadMap("下载",item.getMKOLSearchRecord().cityID));
                }
            }
        });
    }

    /**
     * Below 1 MiB the size is shown as whole KB, otherwise as MB with one decimal; 524288 gives
     * "512K" and 1572864 gives "1.5M".
     */
    private String formatDataSize(int size) {
        String ret = "";
        if (size < (1024 * 1024)) {
            // Integer division truncates, so 1535 gives "1K" and anything under 1024 gives "0K".
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    /**
     * Must be called before the adapter binds any row that reads download status.
     */
    public void setOffline(MKOfflineMap offline) {
        mOffline=offline;
    }

    /**
     * Inflates one 40dp child row, fills in its name, size and download status, and appends it to
     * parentLayout.
     */
    private void initSubItem(final MKOLSearchRecord subCity, LinearLayout parentLayout) {
        View rootView=LayoutInflater.from(context).inflate(R.layout.include_cityitem,null);
        // The 40dp height is converted to pixels for the device density.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context,40));
        TextView childCityName=rootView.findViewById(R.id.cityList_item_cityname);
        TextView childCitySize=rootView.findViewById(R.id.cityList_item_citysize);
        TextView childCityStatue=rootView.findViewById(R.id.cityList_item_citystatue);
        ImageView childicon=rootView.findViewById(R.id.cityList_item_citystatueIcon);
        childCityName.setText(subCity.cityName);
        childCitySize.setText(formatDataSize(subCity.size));
        // Status handling here covers only four named statuses; any other status takes the empty
        // default branch and keeps whatever text and icon the inflated layout starts with.
        MKOLUpdateElement update = mOffline.getUpdateInfo(subCity.cityID);
        if (update!=null){
            int statusCode = update.status;
            switch (statusCode) {
                case MKOLUpdateElement.DOWNLOADING:
                    childCityStatue.setText("");
                    childicon.setVisibility(View.VISIBLE);
                    childicon.setImageResource(R.drawable.btn_xiazai_press);
                    break;
                case MKOLUpdateElement.WAITING:
                    childCityStatue.setText("");
                    childicon.setVisibility(View.VISIBLE);
                    childicon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
                case MKOLUpdateElement.SUSPENDED:
                    childCityStatue.setText("");
                    childicon.setVisibility(View.VISIBLE);
                    childicon.setImageResource(R.drawable.btn_xiazai_def);
                    break;
                case MKOLUpdateElement.FINISHED:     //已下载
                    childCityStatue.setText("已下载");
                    childicon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }else {
            childCityStatue.setText("");
            childicon.setVisibility(View.VISIBLE);
            childicon.setImageResource(R.drawable.btn_xiazai_def);
        }
        // The child posts its MKOLSearchRecord rather than a DownLoadMap, so subscribers can tell
        // a child click from a parent download request by the event type.
        rootView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(subCity);
            }
        });
        // The layout params are set before adding, so the row keeps its fixed height inside the
        // panel.
        rootView.setLayoutParams(params);
        parentLayout.addView(rootView);
    }
}
