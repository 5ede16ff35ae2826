/*
 * Supplies the app's article catalog in two forms: a built-in one held in parallel static arrays,
 * and a web one downloaded into static lists. Built-in lookups go from a catalog name to its
 * titles (getTitles) and from a title to a raw resource id (getFileRes). Web lookups need
 * getCatalogFromWeb to run first, because it has readCatalogs fill webCatalogs and webTitles,
 * which getWebTitles, getUrl and getFileContentFromWeb then read. Each web fetch takes two
 * requests: one for a page that lists the file's link, located by getFileUrl, and one for the file
 * itself.
 */
package com.callano.app.forecast;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Preferences {
	
	private Logger logger = new Logger(this.getClass().getName());
	
	private Context mContext = null;
	
	/**
	 * Filled only by readCatalogs, which replaces both lists on each call, and null until then.
	 * webCatalogs holds maps with a "目录" name; webTitles holds maps with "标题", "类别" and "网址",
	 * where "类别" is the catalog's position in webCatalogs as a string.
	 */
	public static List<Map<String,Object>> webCatalogs;
	public static List<Map<String,Object>> webTitles;
	
	/**
	 * One entry per catalog slot, in the same order as catalog, with 0 for the two slots that have
	 * no name.
	 */
	public static final int[] images = {R.drawable.menu0,
										R.drawable.menu1,
										R.drawable.menu2,
										R.drawable.menu3,
										R.drawable.menu4,
										R.drawable.menu5,
										0,
										0};

	public static final int TO_MAIN = 10;
	public static final int TO_BEFORE = 11;
	
	public static final String [] catalog={"饮食与宝宝性别",	//0
										"准妈妈饮食",			//1
										"孕期锻炼",			//2
										"准妈妈情绪管理",		//3
										"科学胎教",			//4
										"产前准备",			//5
										"",					//6
										""};					//7
	
	/**
	 * Each row holds a title and its catalog index as a decimal string. Row i pairs with
	 * fileName[i], so both arrays must keep the same length and order.
	 */
	public static final String [][] title = {
			{"孕前饮食与宝宝性别的关系","0"},
			{"神奇！饮食决定胎儿性别","0"},
			{"怀孕初期饮食影响孩子性别","0"},
			
			{"轻松进行“饮食胎教”","1"},
			{"根据准妈妈的特殊要求选食物","1"},
			{"根据胎龄选食物","1"},
			{"根据季节选食物","1"},
			{"根据营养原则选食物","1"},
			{"准妈妈禁忌饮食","1"},
			{"准妈妈可行饮食","1"},
			
			{"准妈妈实现无痛分娩的保健运动","2"},
			{"适合孕妇的几种运动","2"},
			{"高龄准妈妈孕晚期可做的锻炼","2"},
			{"孕期运动注意事项","2"},
			{"准妈妈孕期锻炼要不得的姿势","2"},

			{"准妈妈情绪关乎胎儿性格","3"},
			
			{"孕期准妈妈情绪为何难以控制？","3"},
			{"准妈妈情绪可影响胎动规律","3"},
			{"准妈妈应当如何调整自己的心态？","3"},
			{"怀孕期准妈妈情绪调节妙招","3"},
			
			{"实施胎教时的注意事项","4"},
			{"运动胎教的方法介绍","4"},
			{"怎么进行有意胎教和无意胎教","4"},
			{"胎宝宝三个月的胎教要点是什么","4"},
			{"孕4月准妈妈怎么和胎宝宝说话","4"},
			{"怀孕六个月的胎教要点是什么？","4"},
			{"孕7月语言胎教重在简单与重复","4"},
			{"什么是胎教中的哼歌谐振法","4"},

		    {"实用产前准备物品清单","5"},
		    {"产妇分娩吃什么能增加产力","5"},
		    {"分娩呼吸，产前预练","5"}
			
	};
	public static final String[] fileName = {"info_0_1","info_0_2","info_0_3",
		"info_1_1","info_1_2","info_1_3","info_1_4","info_1_5","info_1_6","info_1_7",
		"info_2_1","info_2_2","info_2_3","info_2_4","info_2_5",
		"info_3_3","info_3_4","info_3_5","info_3_1","info_3_2",
		"info_4_1","info_4_2","info_4_3","info_4_4","info_4_5","info_4_6","info_4_7","info_4_8",
		"info_5_1","info_5_2","info_5_3"};

	/**
	 * Titles keep their order in the title array. An unknown catalog name leaves typeid at 0, so
	 * it returns the titles of the first catalog.
	 */
	public static Vector getTitles(String catalogArg) {
		int typeid = 0;
		String typeStr = "";
		for (int i=0; i<catalog.length; i++) {
			typeStr = catalog[i];
			if (typeStr.equals(catalogArg)) {
				typeid = i;
				break;
			}
		}
		
		Vector titles = new Vector();
		for(int i=0;i<title.length;i++){
			String[] titledesc = title[i];
			if(Integer.parseInt(titledesc[1])==typeid){
				titles.add(titledesc[0]);
			}
		}
		
		return titles;
	}
	
	/**
	 * Finds the title's row, takes the file name at the same position and resolves it by
	 * reflection to a field of R.raw; for example "根据胎龄选食物" is row 5 and resolves to info_1_3. For
	 * an unknown title the name stays empty, the reflection lookup throws, the exception is
	 * swallowed and the default info_0_1 is returned.
	 */
	public static int getFileRes(String titleStr) {
		String file = "";
		
		for (int i=0; i<title.length; i++) {
			if (title[i][0].equals(titleStr)) {
				file = fileName[i];
				break;
			}
		}
		
		int res = R.raw.info_0_1;
		try {
			Field field = R.raw.class.getField(file);
			res = field.getInt(null);
		}
		catch (Exception ex) {}
		
		return res;
		
		
	}
	
	/**
	 * Returns the number of catalogs read. The first response is scanned for the link to
	 * forecastMenu.txt, and that link is then downloaded and parsed. Failures are printed and
	 * rethrown.
	 */
	public static int getCatalogFromWeb() throws Exception{
		String fileUrl = "http://share.example/forecast-menu";
		HttpURLConnection conn = null, conn1 = null;
		 try {
			 //将网址转化为URL对象
			  URL url = new URL(fileUrl);
			  
			  //打开链接获得连接对象
			  conn = (HttpURLConnection)url.openConnection();
			  
			  //打开连接
			  conn.connect();
			
			  //得到输入流
			  InputStream in = conn.getInputStream();
			  
			  // If no line holds the link this is empty, and new URL then throws; the catch
			  // rethrows that exception.
			  String returnUrl = getFileUrl(new BufferedInputStream(in),"forecastMenu.txt");
			  
			  URL url1 = new URL(returnUrl);
			  conn1 = (HttpURLConnection)url1.openConnection();
			  
			  //打开连接
			  conn1.connect();
			
			  //得到输入流
			  in = conn1.getInputStream();

			  BufferedInputStream bis = new BufferedInputStream(in);
			  
			  // Replaces webCatalogs and webTitles as a side effect.
			  int typeSize = readCatalogs(bis);
			  
			  bis.close();
			  in.close();
			 
			  return typeSize;
			 }catch (Exception e) {
				  e.printStackTrace();
				  throw e;
			 }finally {
				  // Closes both connections and their streams, on failure too.
				  if (conn != null) conn.disconnect();
				  if (conn1 != null) conn1.disconnect();
			 }
	}
	
	/**
	 * Returns "" without any request when getUrl finds no page for the title. Otherwise it fetches
	 * that page, finds the link to the file named after the title plus ".txt", and returns that
	 * file's text. Needs getCatalogFromWeb to have filled webTitles first.
	 */
	public static String getFileContentFromWeb(String titleStr) throws Exception{
		Logger logger = new Logger("Preferences");
		String fileUrl = getUrl(titleStr);
		if(fileUrl.length()==0) return "";
		HttpURLConnection conn = null, conn1 = null;
		 try {
			
			logger.log("  [[[[[[[[[[  title = "+titleStr);
			logger.log("  [[[[[[[[[[  fileUrl = "+fileUrl);
			//将网址转化为URL对象
			  URL url = new URL(fileUrl);
			  
			  //打开链接获得连接对象
			  conn = (HttpURLConnection)url.openConnection();
			  
			  //打开连接
			  conn.connect();
			
			  //得到输入流
			  InputStream in = conn.getInputStream();
			  
			  BufferedInputStream bis = new BufferedInputStream(in);
			  String returnUrl = getFileUrl(bis,titleStr+".txt");
			  logger.log("  [[[[[[[[[[  returnUrl = "+returnUrl);
			  
			  URL url1 = new URL(returnUrl);
			  conn1 = (HttpURLConnection)url1.openConnection();
			  
			  //打开连接
			  conn1.connect();
			
			  //得到输入流
			  in = conn1.getInputStream();

			  BufferedInputStream bis1 = new BufferedInputStream(in);
			  String returnStr = readFile(bis1);
			  
			  bis1.close();
			  in.close();
			 
			  return returnStr;
			 }catch (Exception e) {
				  e.printStackTrace();
				  throw e;
			 }finally {
				  // Closes both connections and their streams, on failure too.
				  if (conn != null) conn.disconnect();
				  if (conn1 != null) conn1.disconnect();
			 }		
	}

	
	/**
	 * Finds the catalog's position in webCatalogs, then returns, in webTitles order, new maps
	 * holding only "标题" for each title whose "类别" equals that position; for example, the third
	 * catalog gives typeid "2". An unknown catalog leaves typeid empty, so only titles with an
	 * empty category match.
	 */
	public static List<Map<String,Object>> getWebTitles(String catalog){
		String typeid = "";
		
		for (int i=0; i<webCatalogs.size(); i++) {
			String getCatalog = (String)webCatalogs.get(i).get("目录");
			if (getCatalog.equals(catalog)) {
				typeid = String.valueOf(i);
				break;
			}
		}
				
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for(int i=0;i<webTitles.size();i++){
			Map<String,Object> title = webTitles.get(i);
			if(title.get("类别").equals(typeid)){
				Map<String,Object> m = new HashMap<String,Object>();
				m.put("标题",title.get("标题"));
				data.add(m);
			}
		}
		return data;
	}
	
	/**
	 * Returns the "网址" of the first title that matches exactly, or "" when none does.
	 */
	public static String getUrl(String title) {
		String url = "";
		for (int i=0; i<webTitles.size(); i++) {
			Map<String,Object> titles = webTitles.get(i);
			if (titles.get("标题").equals(title)) {
				url = (String)titles.get("网址");
				break;
			}
		}
		return url;
	}
	
	/**
	 * Returns the part of the first matching line that runs from the start of the link up to, but
	 * not including, the character just before " class=". Returns "" when no line holds the link.
	 */
	public static String getFileUrl(InputStream is,String file) throws Exception{
		 String returnUrl = "";
		
		Logger logger = new Logger("Preferences");
		
		// The file name is URL-encoded before matching, so a title with Chinese characters is
		// looked up in its percent-encoded form.
		String findKey ="http://www.dbank.com/download/"+URLEncoder.encode(file);
		logger.log("  ++++++++++  findKey : "+findKey);
		 try {
			 //用InputStreamReader包装输入流，再用BufferedReader按行读取
		     BufferedReader br = new BufferedReader(new InputStreamReader(is));
		     
		     String lineStr = "";
		     while ((lineStr = br.readLine()) != null) {
		    	 if (lineStr.indexOf(findKey) > 0) {
		    		 returnUrl = lineStr.substring(lineStr.indexOf(findKey),lineStr.indexOf(" class=")-1);
		    		 break;
		    	 }
		     }
		     br.close();		
		     
		     return returnUrl;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * A line starting with "*****" adds a catalog named by the rest of the line. Any other line
	 * with "|" after its first character is split into title, category and URL, in that order, and
	 * other lines are skipped. Both lists are reset before reading, so a read that fails midway
	 * leaves them partly filled. Returns the catalog count.
	 */
	public static int readCatalogs(InputStream is) throws Exception{
		Logger logger = new Logger("Preferences");
		
		webCatalogs = new ArrayList<Map<String,Object>>();
		webTitles = new ArrayList<Map<String,Object>>();
	     try {
			     //用InputStreamReader包装输入流，再用BufferedReader按行读取
			     BufferedReader br = new BufferedReader(new InputStreamReader(is));
			     
			     String lineStr = "";
			     while ((lineStr = br.readLine()) != null) {
			    	 if (lineStr.startsWith("*****")) {
			    		 logger.log("  %%%%%%%%%%%  lineStr : "+lineStr);
			    		 Map<String,Object> item = new HashMap<String,Object>();
			    		 item.put("目录",lineStr.substring(lineStr.indexOf("*****")+5));
			    		 webCatalogs.add(item);
			    	 }
			    	 else if (lineStr.indexOf("|") > 0) {
			    		 logger.log("  %%%%%%%%%%%  lineStr : "+lineStr);
			    		 // A title line with fewer than three fields makes elementAt throw, which
			    		 // ends the whole read.
			    		 Vector<String> vec = splitString(lineStr,"|");
			    		 Map<String,Object> item = new HashMap<String,Object>();
			    		 item.put("标题",vec.elementAt(0));
			    		 item.put("类别",vec.elementAt(1));
			    		 item.put("网址",vec.elementAt(2));
			    		 webTitles.add(item);
			    	 }
			     }
			     br.close();			
			}catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		 return webCatalogs.size();
	}
	
	/**
	 * Appends "\n" after every line, so the result ends with a newline; a stream with no lines
	 * gives "".
	 */
	public static String readFile(InputStream is) throws Exception{
		StringBuffer sb = new StringBuffer();
	     try {
		     BufferedReader br = new BufferedReader(new InputStreamReader(is));
		     
		     String lineStr = "";
		     while ((lineStr = br.readLine()) != null) {
		    	 sb.append(lineStr);
		    	 sb.append("\n");
		     }
		     br.close();			
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	     
		 return sb.toString();
	}

	/**
	 * Splits on every occurrence of splitChar, keeps empty pieces and always adds the remainder
	 * last. For example, "a||b" gives "a", "", "b", and a string without the separator gives just
	 * itself.
	 */
	public static Vector<String> splitString(String str,String splitChar) {
		Vector<String> subVec = new Vector<String>();
		StringBuffer buf = new StringBuffer(str);
		while (buf.indexOf(splitChar) >= 0) {
			subVec.add(buf.substring(0,buf.indexOf(splitChar)));
			buf.delete(0,buf.indexOf(splitChar)+splitChar.length());
		}
		
		subVec.add(buf.toString());
		
		return subVec;
	}

	
}
