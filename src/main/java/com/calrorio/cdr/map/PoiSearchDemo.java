/*
 * A map screen that searches points of interest by city, around a point, or inside a fixed
 * rectangle, and shows the device's own location. onCreate initialises the map SDK, registers this
 * activity for POI and suggestion results, and starts the location client. Each fix is stored in
 * latitude and longitude, marked on the map and centred. Each search method sets the shared
 * searchType, and some also set loadIndex and nearbyCenter, before calling poiSearch. When the
 * asynchronous reply reaches onGetPoiResult, that state decides which area is outlined. Typing in
 * the keyword box requests suggestions, which replace the drop-down adapter.
 */
package com.calrorio.cdr.map;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.legal.base.overlay.BaseOverlay;
import app.legal.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.calrorio.cdr.BaseActivity;
import com.calrorio.cdr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements both search listener interfaces itself, so poiSearch and
 * suggestionSearch deliver their replies straight to its methods.
 */
public class PoiSearchDemo extends BaseActivity implements
		OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	/**
	 * Created in onCreate and destroyed in onDestroy. City, nearby, bound and detail searches all
	 * go through this one instance.
	 */
	public PoiSearch poiSearch = null;
	public SuggestionSearch suggestionSearch = null;

	public MapView mapView = null;
	public BaiduMap baiduMap = null;

	public EditText cityEdit = null;
	public AutoCompleteTextView keywordView = null;

	/**
	 * onGetSuggestionResult replaces it on each result. The empty one made in onCreate only serves
	 * until the first reply.
	 */
	public ArrayAdapter<String> adapter = null;
	/**
	 * Page number shared by city and nearby searches. Only goToNextPage raises it; a search started
	 * from its button starts again at page 0.
	 */
	public int loadIndex = 0;

	/**
	 * 定义中心位置
	 */
	public LatLng center = new LatLng(39.92235, 116.380338);

	/**
	 * 定义半径
	 */
	public int radius = 500;

	/**
	 * Centre of the last nearby search, where its circle is drawn.
	 */
	public LatLng nearbyCenter = center;

	/**
	 * southwest has the same coordinates as center, so the bound rectangle reaches north-east from
	 * the default nearby centre.
	 */
	public LatLng southwest = new LatLng(39.92235, 116.380338);
	public LatLng northeast = new LatLng(39.947246, 116.414977);
	/**
	 * Built once when the field is initialised. Assigning southwest or northeast later does not
	 * change it.
	 */
	public LatLngBounds searchbound = new LatLngBounds.Builder().include(northeast).include(southwest).build();

	/**
	 * The last search kind requested: 1 city, 2 nearby, 3 bound, 0 before any. onGetPoiResult
	 * reads it when a reply arrives, not when the request was sent.
	 */
	public int searchType = 0;


	public EditText searchEdit;
	public Button searchButton;
	/**
	 * Rebuilt on every suggestion result and null until the first one.
	 */
	public List<String> suggest;
	/**
	 * Both stay 0.0 until the first location fix; a search from searchButton before then is
	 * centred at center.
	 */
	public double latitude;
	public double longitude;
	/**
	 * Created in onCreate with the application context. onDestroy unregisters myListener and stops
	 * the client.
	 */
	public LocationClient mLocationClient = null;
	//定位结果监听
	public BDLocationListener myListener = new PoiSearchDemo.BaiduLocationListener();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化地图SDK
		SDKInitializer.initialize(getApplicationContext());
		// SDK initialisation comes first so that the MapView in this layout is created after it.
		setContentView(R.layout.activity_poisearch);

		// 初始化搜索模块，注册搜索事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		// 初始化建议搜索模块，注册建议搜索事件监听
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);

		cityEdit = findViewById(R.id.city);
		keywordView = findViewById(R.id.searchkey);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		keywordView.setAdapter(adapter);
		// A threshold of 1 lets the drop-down appear after a single typed character.
		keywordView.setThreshold(1);

		keywordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Clearing the box sends no suggestion request, so the old drop-down entries stay.
				if (charSequence.length() <= 0) {
					return;
				}

				// The city box is sent as typed, even when it is empty.
				suggestionSearch.requestSuggestion((new SuggestionSearchOption())
						.keyword(charSequence.toString()).city(cityEdit.getText().toString()));
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		//获取地图控件引用
		mapView = findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		//声明定位客户端并注册监听函数
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// The listener is registered before initLocation starts the client, so the first fix
		// reaches it.
		initLocation();

		searchEdit = findViewById(R.id.edt_search);
		searchButton = findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim() makes whitespace-only input count as empty, and the trimmed text is also
				// the keyword that is sent.
				if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					ToastUtil.show(context, "请输入搜索内容");
				} else {
					// Type 2 makes onGetPoiResult draw the circle around nearbyCenter, the same
					// centre sent in this request.
					searchType = 2;
					loadIndex = 0;
					// Searches around the last device fix, or center while there is none.
					nearbyCenter = latitude == 0 && longitude == 0 ? center : new LatLng(latitude, longitude);
					poiSearch.searchNearby((new PoiNearbySearchOption())
							.keyword(searchEdit.getText().toString().trim())
							.sortType(PoiSortType.distance_from_near_to_far).location(nearbyCenter).radius(radius)
							.pageNum(loadIndex));
				}
			}
		});

		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PoiSearchDemo.this.finish();
			}
		});

	}

	/**
	 * 初始化定位参数配置
	 */
	public final void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式：高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回经纬度坐标类型：百度经纬度坐标
		option.setCoorType("bd09ll");

		option.setScanSpan(0);

		option.d(true);

		option.h(true);

		option.g(true);

		option.e(true);

		option.f(true);

		option.c(false);

		option.a(false);

		option.b(false);


		// The options are set before start() so the first request uses them.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 发起搜索
	 * @param v
	 */
	public void searchButtonProcess(View v) {
		searchType = 1;
		// goToNextPage passes no view and keeps its page; the button starts a new search.
		if (v != null) {
			loadIndex = 0;
		}
		// City and keyword are read again on each call. Paging through goToNextPage therefore uses
		// whatever the boxes hold now, not the text of the first search.
		String city = cityEdit.getText().toString();
		String keyString = keywordView.getText().toString();
		poiSearch.searchInCity((new PoiCitySearchOption())
				.city(city).keyword(keyString).pageNum(loadIndex));
	}

	/**
	 * 发起周边检索
	 */
	public void searchNearbyProcess(View v) {
		// Unlike the searchButton search, this always searches around center, ignores any location
		// fix, and takes its keyword from keywordView.
		searchType = 2;
		loadIndex = 0;
		// Keeps the circle drawn for the reply in line with the centre searched here.
		nearbyCenter = center;

		poiSearch.searchNearby((new PoiNearbySearchOption())
				.keyword(keywordView.getText().toString())
				.sortType(PoiSortType.distance_from_near_to_far).location(center).radius(radius)
				.pageNum(loadIndex));
	}

	/**
	 * 发起区域检索
	 */
	public void searchBoundProcess(View v) {
		// loadIndex is left as it is and no page number is passed.
		searchType = 3;

		poiSearch.searchInBound((new PoiBoundSearchOption())
				.bound(searchbound).keyword(keywordView.getText().toString()));
	}

	/**
	 * Always pages the city search, whatever kind ran last. For example, after a nearby search at
	 * page 0, one call sends a city search for page 1.
	 */
	public void goToNextPage(View v) {
		loadIndex++;
		searchButtonProcess(null);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Location updates stop before mapView is destroyed, because the location listener draws on
	 * baiduMap.
	 */
	@Override
	public void onDestroy() {
		// 停止定位并注销监听，释放地图
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mapView.onDestroy();
		poiSearch.destroy();
		suggestionSearch.destroy();
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result and a not-found error show the same toast and leave the map unchanged.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoiSearchDemo.this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing removes every overlay, including the location markers, the previous results
			// and their area outlines, before the new markers go on.
			baiduMap.clear();
			PoiOverlay overlay = new PoiOverlay(baiduMap);
			// Marker taps go to this overlay. Each successful search replaces the click listener
			// with its own new overlay.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setPoiResult(result);
			overlay.addToMap();
			// The map zooms to the results before any area is added. For type 3, showBound then
			// recentres the map on the rectangle.
			overlay.zoomToSpan();
			// For type 2 the circle is drawn with radius around the last nearby search's centre.
			// Type 1 draws no area.
			if (searchType == 2) {
				showNearbyArea(nearbyCenter, radius);
			} else if (searchType == 3) {
				showBound(searchbound);
			}
			return;
		}
		// Any other error code falls through with no message.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// For suggested cities A and B the toast reads "在A,B,找到结果", with a comma after every
			// city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(PoiSearchDemo.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error other than NO_ERROR shows the apology. On success, the name and address are
		// joined with ": ".
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiSearchDemo.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(PoiSearchDemo.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list keeps the previous drop-down entries.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}

		// A fresh list and adapter replace the old ones on every result; entries whose key is null
		// are skipped.
		suggest = new ArrayList<>();

		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				suggest.add(info.key);
			}
		}

		adapter = new ArrayAdapter<String>(PoiSearchDemo.this, android.R.layout.simple_dropdown_item_1line, suggest);
		keywordView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An inner class, so a tapped result's details are fetched through this activity's poiSearch.
	 */
	public class PoiOverlay extends BaseOverlay {

		public PoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the position in the current result's POI list. The detail reply comes back
			// in onGetPoiDetailResult.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	/**
	 * Receives each fix from mLocationClient. It logs a report, stores the coordinates for later
	 * nearby searches and shows the fix on the map.
	 */
	public class BaiduLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// The report goes only to the log, under the tag "BaiduLocationApiDem". Which extra
			// lines it gets depends on the location type code.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == 61) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\ndescribe : ");
				sb.append("gps定位成功");

			} else if (location.getLocType() == 161) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				//运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				sb.append("\ndescribe : ");
				sb.append("网络定位成功");
			} else if (location.getLocType() == 66) {
				sb.append("\ndescribe : ");
				sb.append("离线定位成功，离线定位结果也是有效的");
			} else if (location.getLocType() == 167) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == 63) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == 62) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
			sb.append("\nlocationdescribe : ");
			sb.append(location.getLocationDescribe());//位置语义化信息
			List<Poi> list = location.getPoiList();// POI数据
			if (list != null) {
				sb.append("\npoilist size = : ");
				sb.append(list.size());
				for (Poi p : list) {
					sb.append("\npoi= : ");
					sb.append(p.e() + " " + p.f() + " " + p.g());
				}
			}
			Log.i("BaiduLocationApiDem", sb.toString());
			// These fields feed the searchButton nearby search, which treats a fix of exactly 0, 0
			// as no fix and falls back to center.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng point = new LatLng(latitude, longitude);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);

			// Each fix adds another marker. The clear() in the next successful POI result removes
			// them all.
			baiduMap.addOverlay(option);

			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();

			builder.target(ll).zoom(18.0f);
			// The camera animates to the fix at zoom level 18.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}

	/**
	 * 画出搜索区域
	 * @param bound
	 */
	public void showBound(LatLngBounds bound) {
		// Draws the rectangle as an image stretched over bound at transparency 0.8. It then moves
		// the map centre to the rectangle's middle without changing the zoom.
		BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.ground_overlay);
		GroundOverlayOptions ooGround = new GroundOverlayOptions();
		ooGround.positionFromBounds(bound);
		ooGround.image(bdGround);
		ooGround.transparency(0.8f);
		baiduMap.addOverlay(ooGround);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bound.getCenter());
		baiduMap.setMapStatus(u);
		bdGround.recycle();
	}

	/**
	 * 标出中心点和显示检索半径
	 * @param searchCenter
	 * @param radius
	 */
	public void showNearbyArea(LatLng searchCenter, int radius) {
		// Adds a centre marker and a circle with a stroke width of 5. Both stay until the next
		// baiduMap.clear().
		BitmapDescriptor centerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		MarkerOptions ooMarker = new MarkerOptions().position(searchCenter)
				.icon(centerBitmap);
		baiduMap.addOverlay(ooMarker);
		CircleOptions ooCircle = new CircleOptions();
		ooCircle.fillColor(0xCCCCCC00);
		ooCircle.center(searchCenter);
		ooCircle.stroke(new Stroke(5, 0xFFFF00FF));
		// The radius parameter shadows the field. onGetPoiResult passes the field, so both hold
		// the same value there, 500 by default.
		ooCircle.radius(radius);
		baiduMap.addOverlay(ooCircle);
	}
}
