/*
 * Two-level region picker backed by the local tbl_area table. The list first shows top-level rows
 * with parent_code 0. Tapping one opens a full-screen popup that lists the rows whose parent_code
 * equals that row's main code. Choosing a row there saves province, city, city code and the
 * combined address to shared preferences, sends the address to the server and closes the screen.
 * The province name is kept in a field between the two taps, and the back button and title change
 * while the popup is up.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sydavo.adapter.Area_Adatper;
import com.sydavo.baseinfo.Area_Info;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.sydavo.R;
import com.sydavo.statistic.StatisticActivity;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class Area_Activity extends StatisticActivity {

	private Context ct;
	private ImageView back_img;
	private TextView bbs_main_title;
	private ListView area_listview;
	private Area_Adatper area_adapter;
	private ConnectionProvider cp;
	private String province;
	private String city;
	private boolean popIsShowing=false;

	/** Called when the activity is first created. */  
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.area_listview);  
		ct=this;
		cp=new ConnectionProvider(ct);
		init();
	}
	private void init() {  
		back_img = (ImageView) findViewById(R.id.back_img);  
		bbs_main_title = (TextView) findViewById(R.id.bbs_main_title);  
		back_img.setOnClickListener(new View.OnClickListener() {  
				
				public void onClick(View v) {  
					Area_Activity.this.finish();  
					System.gc();  
				}  
		}); 
		area_listview=(ListView)findViewById(R.id.area_listview);
			area_adapter=new Area_Adatper(ct);
			area_adapter.SetData(initAreadata());
		area_listview.setAdapter(area_adapter);
		area_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int posion,
					long id) {
				// The popup is built from the tapped row's main code, and the province field is
				// set just after; this still happens before any sub-row tap can read it.
				initPopSubArea(((Area_Info)area_adapter.getItem(posion)).getMain_Code());
				province=((Area_Info)area_adapter.getItem(posion)).getArea_Name();
				bbs_main_title.setText(province);
				popIsShowing=true;
			}
		});
	}
	private List<Area_Info> initAreadata(){

		Cursor c;
		cp.getConnection();
		List<Area_Info> area_list=new ArrayList<Area_Info>();
		
		String strsql="select * from tbl_area where parent_code=0 order by id asc";
		c=cp.getConnection().rawQuery(strsql, null);
		// An exception while reading is swallowed, so the list may hold only the rows read so far;
		// with no rows or no cursor it is empty.
		try{
			if(c!=null){
				while(c.moveToNext()){
					Area_Info ai=new Area_Info();
					
					// Columns are read by position from select *, so index 1 is taken as the main
					// code, 2 as the name and 3 as the sub code; this depends on the column order
					// of tbl_area.
					ai.setArea_Name(c.getString(2));
					ai.setMain_Code(c.getString(1));
					ai.setSub_Code(c.getString(3));
					
					area_list.add(ai);
					
				}
			}
		}catch(Exception e){

		}
		if(c!=null){
			c.close();
		}
		
		return area_list;
	}
	public void initPopSubArea(String maincode){
		try{
			View view = LayoutInflater.from(ct).inflate(R.layout.erea_pop_view, null);  
			LinearLayout lly=(LinearLayout)view.findViewById(R.id.popListLine);
			ListView sub_listview=(ListView)view.findViewById(R.id.subarea_listview);
			
			// The popup fills the screen and is focusable, so it takes key and touch input while
			// it is shown.
			final PopupWindow popupMsg = new PopupWindow(view, android.view.ViewGroup.LayoutParams.FILL_PARENT,  
					android.view.ViewGroup.LayoutParams.FILL_PARENT,true);  
			// 设置完这个属性后，点击屏幕其他地方时，PopupWindow会消失，点击Back也是如此  
			popupMsg.setBackgroundDrawable(new BitmapDrawable());  
			// 动画效果  
			popupMsg.setAnimationStyle(R.style.PopupAnimation);  
			popupMsg.showAtLocation(lly, Gravity.TOP, 0, 0); 
			// 设置PopupWindow外部区域可触摸  
			popupMsg.setOutsideTouchable(true);  
			// 更新状态  
			popupMsg.update();  
			// Any dismissal, including outside taps and back, brings back the back button hidden
			// below and resets the title.
			popupMsg.setOnDismissListener(new OnDismissListener() {
					//在Dismiss的时候
					public void onDismiss() {
						back_img.setVisibility(View.VISIBLE);
						bbs_main_title.setText("地区选择");
					}
			});
			//隐藏导航
			back_img.setVisibility(View.GONE);

			final Area_Adatper sub_area_adapter = new Area_Adatper(ct);
			sub_area_adapter.SetData(initSubAreadata(maincode));
			sub_listview.setAdapter(sub_area_adapter);
			
			// A tap on the popup's line layout closes it.
			lly.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						popupMsg.dismiss();
						popIsShowing=false;
					}
			});
			sub_listview.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						city=((Area_Info)sub_area_adapter.getItem(position)).getArea_Name();
							final String cityCode=((Area_Info)sub_area_adapter.getItem(position)).getMain_Code();
						SharedPreference.WriteXmlValues(ct, "Province",province);
						SharedPreference.WriteXmlValues(ct, "City",city);
						SharedPreference.WriteXmlValues(ct, "CityCode",cityCode);
						// The address joins both names with a hyphen; for example, province A and
						// city B give "A-B".
						SharedPreference.WriteXmlValues(ct, "Address",province+"-"+city);
						//关闭
						popupMsg.dismiss();
						// The server receives the same combined address that was saved above,
						// under the key "address".
						My_Base_Info_Activity.SendBaseInfo_ToServer("address",province+"-"+city);
						//恢复导航和标题
						back_img.setVisibility(View.VISIBLE);
						bbs_main_title.setText("地区选择");
						// Finishing returns to the caller with the choice already stored in
						// preferences.
						Area_Activity.this.finish();
						popIsShowing=false;
					}
			});
		}catch(Exception e){
			// Any failure while building the popup is only printed; the main list stays on screen,
			// and the click handler still sets the title to the province.
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * maincode is placed in the SQL unquoted, so it has to read as a number there; an error from
	 * rawQuery is outside this method's try and is caught and printed by initPopSubArea.
	 */
	private List<Area_Info> initSubAreadata(String maincode){

		Cursor c;
		cp.getConnection();
		List<Area_Info> sub_area_list=new ArrayList<Area_Info>();
		
		String strsql="select * from tbl_area where parent_code="+maincode+" order by id asc";
		c=cp.getConnection().rawQuery(strsql, null);
		try{
			if(c!=null){
				while(c.moveToNext()){
					Area_Info sub_ai=new Area_Info();
					
					sub_ai.setArea_Name(c.getString(2));
					sub_ai.setMain_Code(c.getString(1));
					sub_ai.setSub_Code(c.getString(3));
					
					sub_area_list.add(sub_ai);
					
				}
			}
		}catch(Exception e){

		}
		if(c!=null){
			c.close();
		}
		
		return sub_area_list;
	}

	@Override  
	protected void onResume() {  
		super.onResume();  
		
		L.p("onResume called");
	}
}
