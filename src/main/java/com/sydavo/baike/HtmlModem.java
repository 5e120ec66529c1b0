/*
 * Builds an HTML table of crop images with names below, sized to the activity's screen width;
 * clicking a cell calls android.OpenAc with that entry's id and name.
 */
package com.sydavo.baike;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.sydavo.baike.baseinfo.GridView_Info;

import java.util.List;

/**
 * 生成适宜种植作物的 HTML 表格; 点击作物调用 JavaScriptAction.OpenAc(id, name)
 */
public class HtmlModem {
	/**
	 * @param vlist   作物列表
	 * @param columns 每行的列数
	 * @param act     用于按屏幕宽度计算图片大小
	 */
	public static String getHtml_Content(List<GridView_Info> vlist, int columns, Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 网页中的 px 与密度无关, 每格宽度 = 屏幕宽度 / 列数
		int cellWidth = (int) (dm.widthPixels / dm.density / columns);
		// Images take two thirds of a cell. For example, 1080 pixels at density 3 with 3 columns
		// gives 120px cells and 80px square images.
		int imgWidth = cellWidth * 2 / 3;
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>");
		sb.append("<body style=\"margin:0;padding:0;\"><table style=\"width:100%;border-collapse:collapse;\">");
		for (int i = 0; i < vlist.size(); i++) {
			GridView_Info gi = vlist.get(i);
			// A row opens at each index that is a multiple of columns, such as 0 and 3 with three
			// columns.
			if (i % columns == 0) {
				sb.append("<tr>");
			}
			sb.append("<td style=\"width:" + cellWidth + "px;text-align:center;\" onclick=\"android.OpenAc('"
					+ gi.getId() + "','" + gi.getName() + "')\">");
			sb.append("<img src=\"" + gi.getPic() + "\" style=\"width:" + imgWidth + "px;height:" + imgWidth + "px;\"/>");
			sb.append("<div style=\"font-size:13px;color:#333333;\">" + gi.getName() + "</div></td>");
			// A row closes after its last column or after the final item, so a short last row
			// still closes. An empty list yields an empty table.
			if (i % columns == columns - 1 || i == vlist.size() - 1) {
				sb.append("</tr>");
			}
		}
		sb.append("</table></body></html>");
		return sb.toString();
	}
}
