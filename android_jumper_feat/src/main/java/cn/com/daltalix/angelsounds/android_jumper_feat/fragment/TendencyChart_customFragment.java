/*
 * Shows heart-rate and fetal-movement charts for a date range the user picks. Each date picker
 * writes its choice into startDateView or endDateView as MM/DD/YYYY. Once neither view still shows
 * the chart_no text, requestRecords asks ApiService for day records between the two dates.
 * DataListener checks the Result, posts a TextPayload for missing or empty replies, and when msg
 * is 1 stores the data and hands it to both charts through showRecords. setupCharts must run
 * before showRecords, because it creates lineChart and fetalChart.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.activity.MyApplication_;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.Reserved;
import cn.com.daltalix.angelsounds.android_jumper_feat.model.TextPayload;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.CustomLineView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.FetalMoveCustomLineView;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class TendencyChart_customFragment extends Fragment
{
	TextView startDateView;
	TextView endDateView;

	RelativeLayout lineChartTop;
	RelativeLayout lineChartBottom;
	RelativeLayout fetalChartTop;
	RelativeLayout fetalChartBottom;

	ApiService pushService;

	private CustomLineView lineChart;
	private FetalMoveCustomLineView fetalChart;
	/**
	 * Replaced as a whole by each successful response rather than appended to.
	 */
	private ArrayList<HateRateDayInfo> records = new ArrayList<HateRateDayInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tendency_chart_defined, parent, false);
	}

	/**
	 * Rebuilds the chart views without reapplying records, so fresh charts start empty until the
	 * next response.
	 */
	void refresh() {
		setupCharts();
	}

	void showStartDatePicker() {
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dp = new DatePickerDialog(getActivity(),
				new StartDateListener(), c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dp.setCancelable(true);
		dp.setCanceledOnTouchOutside(true);
		dp.show();
	}

	void showEndDatePicker() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dp = new DatePickerDialog(getActivity(),
				new EndDateListener(), c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dp.setCancelable(true);
		dp.setCanceledOnTouchOutside(true);
		dp.show();
	}

	class StartDateListener implements DatePickerDialog.OnDateSetListener{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The four checks run in order and a later match overwrites the text, so every case
			// ends with a two-digit month and day. For example, monthOfYear 2 and day 5 match the
			// first three checks, and the third leaves "03/05/" plus the year. monthOfYear 10 and
			// day 5 match only the second, giving "11/05/" plus the year.
			if(monthOfYear+1<10){
				startDateView.setText("0"+(monthOfYear + 1)+"/"+ dayOfMonth+ "/"+ year);
			}
			if(dayOfMonth<10) {
				startDateView.setText((monthOfYear + 1)+"/"+ "0"+ dayOfMonth+ "/"+ year);
			}
			if(monthOfYear+1<10&&dayOfMonth<10) {
				startDateView.setText("0"+ (monthOfYear + 1)+"/"+ "0"+ dayOfMonth+ "/"+ year);
			}
			if(monthOfYear + 1 >= 10&& dayOfMonth >= 10) {
				startDateView.setText((monthOfYear + 1)+"/"+ dayOfMonth+ "/"+ year);
			}
			// A view whose text still equals chart_no counts as unset, so records are requested
			// only once both dates have been picked.
			if( startDateView.getText().equals(getResources().getString(R.string.chart_no))
					|| endDateView.getText().equals(getResources().getString(R.string.chart_no))) { } else {
						requestRecords();
					}
		}
	}

	class EndDateListener implements DatePickerDialog.OnDateSetListener{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Uses the same padding order as StartDateListener; the last matching check decides
			// the text.
			if(monthOfYear + 1 < 10) {
				endDateView.setText("0" + (monthOfYear + 1) + "/"+ dayOfMonth+ "/" + year);
			}
			if(dayOfMonth < 10) {
				endDateView.setText((monthOfYear + 1) + "/" + "0" + dayOfMonth+ "/" + year);
			}
			if(monthOfYear + 1 < 10 && dayOfMonth < 10) {
				endDateView.setText("0" + (monthOfYear + 1) + "/" + "0"+ dayOfMonth+ "/" + year);
			}
			if(monthOfYear + 1 >= 10 && dayOfMonth >= 10) {
				endDateView.setText((monthOfYear + 1) + "/" + dayOfMonth+ "/" + year);
			}
			if(startDateView.getText().equals(getResources().getString(R.string.chart_no)) || 
				  endDateView.getText().equals(getResources().getString(R.string.chart_no))) { 

			} else {
				requestRecords();
			}
		}
	}

	/**
	 * A logged-out user gets no request and no message. AppUtil.toIsoDate converts both MM/DD/YYYY
	 * texts back to ISO dates for the request.
	 */
	void requestRecords() {
		if (MyApplication_.getInstance().isLoggedIn()) {
			pushService.getHeartRateDay(""+MyApplication_.getInstance().getUserInfo().id,AppUtil.toIsoDate(""+startDateView.getText()), AppUtil.toIsoDate(""+endDateView.getText()),new DataListener());
		}
	}

	/**
	 * The type parameter is not checked; onResponse casts every response to Result. The checks run
	 * in order: a null result posts bus_no_response, null data posts msgbox, and empty data posts
	 * msgbox and also shows it as a toast. Otherwise only msg == 1 updates the charts, and any
	 * other msg value is ignored with no message.
	 */
	class DataListener<T> implements Response.Listener<T>
	{
		boolean  loaded=false;

		public DataListener(){}

		@Override
		public void onResponse(T response) {
			Result result =(Result)response;

			if(AppUtil.isResultNull(result)){
				MyApplication_.getInstance().eventBus.post(new TextPayload(MyApplication_.getInstance().getResources().getString(R.string.bus_no_response)));
			} else {
				if(AppUtil.isResultDataNull(result)){
					MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
				} else {
					if(AppUtil.isResultDataEmpty(result)){
						MyApplication_.getInstance().eventBus.post(new TextPayload(result.msgbox));
						MyApplication_.getInstance().showToast(result.msgbox);
					} else {
						//数据获取成功
						if (result.msg==1) {
							MyApplication_.getInstance().eventBus.post(new Reserved());
							records  = result.data;
							showRecords(records);
							System.out.println("========list.size()======="+records.size());
						}
					}
				}
			}
		}
	}

	private void setupCharts()
	{
		//初始化折线图
		lineChartTop.removeAllViews();
		lineChart=new CustomLineView(getActivity());
		RelativeLayout.LayoutParams    params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lineChartTop.addView(lineChart,params);

		CustomLineView xLineChart=new CustomLineView(getActivity(),true);
		lineChartBottom.addView(xLineChart,params);

		//初始化胎动图
		fetalChart=new FetalMoveCustomLineView(getActivity());
		RelativeLayout.LayoutParams  params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fetalChartTop.addView(fetalChart,params2);

		FetalMoveCustomLineView xFetalChart=new FetalMoveCustomLineView(getActivity(),true);
		fetalChartBottom.addView(xFetalChart,params2);
	}

	void showRecords(ArrayList<HateRateDayInfo> records)
	{
		// An exception from either chart is printed and swallowed. If lineChart throws, fetalChart
		// is not updated.
		try
		{
			lineChart.setDayInfos(records);
			fetalChart.setDayInfos(records);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
