package com.pelsaro.allelio.net.http;

import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.net.http.bean.PointsBean;
import com.pelsaro.allelio.net.http.bean.ReportBean;

import org.json.JSONException;

public interface HttpRequestApi {

	/**
	 * 请求推荐的应用列表
	 * @param mobile_data 用于识别客户端身份
	 * @param type recm、app或game
	 */
	public AppBean getRecommendApp(String mobile_data, String type) throws JSONException;
	
	/**
	 * 查询用户当前所持有的积分
	 */
	public PointsBean queryPoints(String mobile_data) throws JSONException;
	
	/**
	 * 为用户增加积分
	 * @param score app所对应的积分
	 * @param packageName app包名
	 */
	public PointsBean addPoints(String mobile_data, int score, String packageName) throws JSONException;
	
	/**
	 * 查询指定应用的详细信息
	 * @param id appid
	 */
	public AppBean getAppDetail(String mobile_data, int id) throws JSONException;
	
	
	/**
	 * 为用户核减积分
	 * @param score 核减的积分
	 * @param packageName 作为desc字段提交
	 */
	public PointsBean consumePoints(String mobile_data, int score, String packageName) throws JSONException;
	
	/**
	 * 上报包名、类型和位置
	 */
	public ReportBean reportData(String mobile_data, String packageName, int type, int position)throws JSONException;
}
