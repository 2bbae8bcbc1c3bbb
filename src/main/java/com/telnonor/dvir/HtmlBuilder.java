/*
 * Builds an HTML page as text, mostly inside one StringBuilder that beginDocument creates. Most
 * append, open and close methods write into that buffer, so beginDocument must run before them,
 * and toHtml returns what has been built. appendChoice and appendTable instead return a fragment
 * as a String, which the caller can add with appendRaw. The caller has to order the calls so that
 * the tags nest.
 */
package com.telnonor.dvir;

import com.telnonor.navigation.Tuple4;

import java.util.Date;
import java.util.List;

public class HtmlBuilder {
	/**
	 * Platform line separator, placed after most elements.
	 */
	final static String NEWLINE = System.getProperty("line.separator");  
    private StringBuilder buffer;
	public String toHtml(){
		return buffer.toString();
	}
	
	/**
	 * Type 0 gives a label and a 10-row textarea that holds flag as text. Type 1 gives a checkbox
	 * that is checked only when flag equals "true", ignoring case, so null or any other text
	 * leaves it unchecked. Any other type gives an empty string.
	 */
	public String appendChoice(int choiceType, String label, String flag) { 
		StringBuilder sb = new StringBuilder();
		switch(choiceType){
		
		case 0:{
			sb.append("<label valign=\"top\">").append(label).append("</label>");
			sb.append("<textarea rows=\"10\" cols=\"60\">").append(flag).append("</textarea> ").append(NEWLINE);	
			break;
		}

		case 1:{
			boolean flagDiag = Boolean.parseBoolean(flag);
			if (flagDiag) 
				sb.append("<input type=\"checkbox\" checked>").append(label).append("</>").append(NEWLINE);
			else 
				sb.append("<input type=\"checkbox\">").append(label).append("</>").append(NEWLINE);
			break;
		}
		
		}
		return sb.toString();
	}

	/**
	 * Rows start to end-1 become checkbox rows under a four-column header sized to match
	 * appendCheckRow. Both bounds must lie within the list size or the result is empty: with 10
	 * items, start 5 and end 10 give rows 5 to 9, while end 11 gives nothing. A start greater than
	 * end yields an empty table.
	 */
	public String appendTable(List<Tuple4> inspectionItems, int start, int end) {
		StringBuilder sb = new StringBuilder();
		if (inspectionItems != null && inspectionItems.size() >= start && end <= inspectionItems.size()) {
			sb.append("<table><thead><tr><th width=\"10%\"></th><th width=\"10%\"></th><th width=\"10%\"></th><th width=\"70%\"></th></tr></thead>").append(NEWLINE);
			for (int i = start; i < end; i++){
				appendCheckRow(sb, inspectionItems.get(i));
			}
			sb.append("</table>").append(NEWLINE);
		}
		return sb.toString();
		
	}

	public void appendStyle(String styles) {
		buffer.append("<STYLE type=\"text/css\">").append(NEWLINE);
		buffer.append(styles);
		buffer.append("</STYLE>");
	}

	public void appendParagraph(String styleClass, String text) {
		buffer.append("<P class=\"").append(styleClass).append("\">").append(text).append("</P>").append(NEWLINE);
	}
	
	public void appendLabelPair(String label1, String info1, String label2, String info2){
		buffer.append("<tr>");
		appendCell("label", label1);
		appendCell("info_u", info1);
		appendCell("label", label2);
		appendCell("info_u", info2);
		buffer.append("</tr>");
	}
	
	/**
	 * image must already be Base64 JPEG data. It is embedded as a data URI at a fixed 304 by 128
	 * pixels, and timestamp is printed in the device's locale format.
	 */
	public void appendImageRow(String label1, String label2, String image, Date timestamp) {
		buffer.append("<tr>").append(NEWLINE);
		buffer.append("<td class=small_label>").append(label1).append("</td>").append(NEWLINE);
		buffer.append("<td><img src='data:image/jpeg;base64,").append(image).append("' style=\"width:304px;height:128px;\" />")
		.append("</td>").append(NEWLINE);
		buffer.append("<td class=small_label>").append(label2).append("</td>").append(NEWLINE);
		buffer.append("<td class=small_label>").append(timestamp.toLocaleString()).append("</td>").append(NEWLINE);
		buffer.append("</tr>").append(NEWLINE);
	}
	
	/**
	 * Writes into the given builder rather than the shared buffer, so appendTable can use it
	 * before beginDocument. Each of the three flags becomes one checkbox cell, followed by a cell
	 * for the text.
	 */
	public void appendCheckRow(StringBuilder sb, Tuple4 data) {
		sb.append("<tr>").append(NEWLINE);
		if (data.flagOne)
			sb.append("<td><input type=\"checkbox\" checked /></td>").append(NEWLINE);
		else
			sb.append("<td><input type=\"checkbox\" /></td>").append(NEWLINE);
		if (data.flagTwo)
			sb.append("<td><input type=\"checkbox\" checked /></td>").append(NEWLINE);
		else
			sb.append("<td><input type=\"checkbox\" /></td>").append(NEWLINE);
		if (data.flagThree)
			sb.append("<td><input type=\"checkbox\" checked /></td>").append(NEWLINE);
		else
			sb.append("<td><input type=\"checkbox\" /></td>").append(NEWLINE);
		sb.append("<td>").append(data.text).append("</td>").append(NEWLINE);
		sb.append("</tr>").append(NEWLINE);		
	}

	/**
	 * Makes one header cell per percentage. labels may be null, and a null or empty entry gives a
	 * blank cell. When labels is given, it needs at least as many entries as percentages.
	 */
	public void appendTableHeader(int[] percentages, String[] labels) {
		buffer.append("<thead>").append("<tr>").append(NEWLINE);
		for (int i = 0; i < percentages.length; i++) {
			if (labels != null && labels[i] != null && !labels[i].isEmpty()) {
				buffer.append("<th width=\"").append(percentages[i]).append("%\">").append(labels[i]).append("</th>").append(NEWLINE);
			} else {
				buffer.append("<th width=\"").append(percentages[i]).append("%\">").append("</th>").append(NEWLINE);
			}
		}
		buffer.append("</tr>").append("</thead>").append(NEWLINE);
	}

	/**
	 * Replaces the buffer, so anything built before is dropped. The output then begins with the
	 * doctype and an open HEAD holding the two META tags.
	 */
	public void beginDocument() {
		buffer = new StringBuilder();
		buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">").append(NEWLINE);
		buffer.append("<HTML><HEAD><META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">").append(NEWLINE);
		buffer.append("<META http-equiv=\"X-UA-Compatible\" content=\"IE=8\">").append(NEWLINE);
	}

	public void appendTitle(String title) {
		buffer.append("<TITLE>").append(title).append("</TITLE>");
	}

	public void appendLabelRow(String label, String info) {
		buffer.append("<tr>");
		appendCell("label", label);
		appendCell("info_u", info);
		buffer.append("</tr>");
	}

	public void appendHead() {
		buffer.append("<HEAD>").append(NEWLINE);
		buffer.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">").append(NEWLINE);
		buffer.append("<META http-equiv=\"X-UA-Compatible\" content=\"IE=8\">").append(NEWLINE);
	}

	public void appendRaw(String html) {
		buffer.append(html);
	}

	/**
	 * A null class gives a top-aligned cell instead of a classed one.
	 */
	public void appendCell(String cssClass, String cell) {
		if (cssClass != null) {
			buffer.append("<td class=").append(cssClass).append(">").append(cell).append("</td>").append(NEWLINE);
		} else {
			buffer.append("<td valign=\"top\">").append(cell).append("</td>").append(NEWLINE);
		}
	}

	public void closeHead() {
		buffer.append("</HEAD>").append(NEWLINE);
	}

	public void openBody() {
		buffer.append("<BODY>").append(NEWLINE);
	}
	
	public void closeBody() {
		buffer.append("</BODY>").append(NEWLINE);
	}

	public void appendBreak() {
		buffer.append("<br>").append(NEWLINE);
	}

	public void closeDocument() {
		buffer.append("</BODY></HTML>");
	}

	public void openTable() {
		buffer.append("<table>").append(NEWLINE);
	}

	public void closeTable() {
		buffer.append("</table>").append(NEWLINE);
	}

	public void openRow() {
		buffer.append("<tr>").append(NEWLINE);
	}

	public void closeRow() {
		buffer.append("</tr>").append(NEWLINE);
	}
}
