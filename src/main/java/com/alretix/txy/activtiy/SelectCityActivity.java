/*
 * Lets the user pick a province and then a city, both on this screen. Province data is cached as
 * JSON in the default preferences. A cached copy is shown at once, and a fresh copy is always
 * requested from CityModel; its reply regroups the city records into provinces, refreshes the grid
 * and overwrites the cache. Choosing a province swaps the province grid for its city grid, and
 * choosing a city saves both names, posts ClbEvent(2) and closes the screen. The back arrow
 * returns from the city grid to the provinces before it leaves.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alretix.txy.R;
import com.alretix.txy.adapter.CityAdapter;
import com.alretix.txy.adapter.ProvinceAdapter;
import com.alretix.txy.bean.CityBean;
import com.alretix.txy.bean.ProvinceBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.CityModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 城市选择
 */
public class SelectCityActivity extends _Activity implements BusinessResponse {
    @ViewInject(R.id.gridview_province)
    private PullToRefreshGridView gridview_province;
    @ViewInject(R.id.gridview_city)
    private PullToRefreshGridView gridview_city;

    private CityModel cityModel;
    /**
     * Name of the province whose cities are on show; it is saved together with the chosen city.
     */
    private String ProvinceName;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    /**
     * 省份
     */
    private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
    /**
     *城市
     */
    private List<String> cityList = new ArrayList<String>();

    /**
     * True while the city grid replaces the province grid; the back arrow reads it.
     */
    private boolean cityListShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_city);
        super.onCreate(savedInstanceState);
        cityModel = new CityModel(mContext);
        cityModel.addResponseListener(this);
        // initView must run first, since the cached branch below fills provinceAdapter, which
        // initView creates.
        initView();
        if (StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityJSon())) {
            cityModel.getAllCity(0, true);
        } else {
            String json = PrefFactory.getDefaultPref().getCityJSon();
            LogUtils.e("getCityJSon :" + json);
            provinceList.clear();
            // The cache holds the same JSON that OnMessageResponse writes from provinceList.
            List<ProvinceBean> provinceBeans = new Gson().fromJson(json, new TypeToken<List<ProvinceBean>>() {
            }.getType());
            provinceList.addAll(provinceBeans);
            provinceAdapter.setList(provinceList);
            // The server is asked again even when a cache exists, so the grid shows cached data
            // until the reply replaces it.
            cityModel.getAllCity(0, true);
        }
    }

    @Override
    protected void initWidgetEvent() {
        super.initWidgetEvent();
        if(imgBack != null){
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a city grid is showing, back returns to the province grid instead of
                    // leaving.
                    if(cityListShow){
                        gridview_city.setVisibility(View.GONE);
                        gridview_province.setVisibility(View.VISIBLE);
                        cityListShow = false;
                    }else{
                        goBack();
                    }
                }
            });
        }
    }

    @Override
    protected void initWidgetProperty() {
        super.initWidgetProperty();
        if (tv_service_title != null) {
            tv_service_title.setText("城市选择");
        }
        if (imgBack != null) {
            imgBack.setVisibility(View.VISIBLE);
        }
        if (r_tilte_right_2 != null) {
            r_tilte_right_2.setVisibility(View.GONE);
        }

        if (r_title_right != null) {
            r_title_right.setVisibility(View.GONE);
        }
    }


    private void initView() {
        provinceAdapter = new ProvinceAdapter(mContext);
        gridview_province.setAdapter(provinceAdapter);

        gridview_city.setVisibility(View.GONE);
        cityAdapter = new CityAdapter(mContext);
        gridview_city.setAdapter(cityAdapter);
    }

    @OnItemClick(R.id.gridview_city)
    private void onCityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index cityList, which onProvinceItemClick set to the chosen province's cities.
        String city = cityList.get(position);
        PrefFactory.getDefaultPref().setProvinceName(ProvinceName);
        PrefFactory.getDefaultPref().setCityName(city);
        cityListShow = false;
        //刷新主页数据
        EventBus.getDefault().post(new ClbEvent(2));
        // The screen closes right after saving, so the choice reaches other screens through the
        // preferences and the posted event.
        finish();
    }

    @OnItemClick(R.id.gridview_province)
    private void onProvinceItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProvinceBean province = provinceList.get(position);
        cityListShow = true;
        ProvinceName = province.ProvinceName;
        // cityList now refers to the province's own list, so the city grid and onCityItemClick
        // index the same entries.
        cityList = province.cities;
        cityAdapter.setList(cityList);
        gridview_city.setVisibility(View.VISIBLE);
        gridview_province.setVisibility(View.GONE);
    }


    @Override
    public void OnMessageResponse(String url, CallBackMessage message, int requstCode) {
        if ("Province.asmx/GetALLSysCitys".equals(url)) {
            // Any non-null message is parsed, and a body that cannot be parsed is printed to the
            // log without a toast.
            if (message != null) {
                ResponseInfo<String> responseInfo = message.responseInfo;
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if (status == 1) {
                        String dataStr = obj.getString("DataList");
                        List<CityBean> cityBeans = new Gson().fromJson(dataStr, new TypeToken<List<CityBean>>() {
                        }.getType());
                        // The flat city records are regrouped into provinces before the list is
                        // replaced and cached.
                        List<ProvinceBean> provinceBeans = CityModel.changeToProvinceBeanList(cityBeans);
                        provinceList.clear();
                        LogUtils.e("provinces.size()"+provinceBeans.size());
                        provinceList.addAll(provinceBeans);
                        provinceAdapter.setList(provinceList);
                        PrefFactory.getDefaultPref().setCityJSon(new Gson().toJson(provinceList));
                    }else{
                        UIHelper.makeToast(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
