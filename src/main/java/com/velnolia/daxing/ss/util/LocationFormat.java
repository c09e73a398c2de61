/*
 * Converts longitude and latitude strings to decimal degrees. Digit-only strings of eight or more
 * characters are read as fixed-point values scaled by one million, nine digits for longitude and
 * eight for latitude. Any other non-empty string is parsed as an ordinary decimal, and null or
 * empty input gives 0.
 */
package com.velnolia.daxing.ss.util;

/**
 * 对经纬度的格式进行转换
 *
 */
public class LocationFormat {

	//经度转换
	public static double formatLon(String lon){
		double result=0;
		
		if(lon!=null){
			// Only strings of eight or more characters with no '.' after the first position take
			// the fixed-point path, so "116.404" goes to parseDouble instead.
			if(lon.length()>=8&&lon.indexOf('.')<=0){
				switch(lon.trim().length()){
				// Example: "116404000" has nine digits and gives 116.404.
				case 9 :result=Integer.parseInt(lon)/1000000.0;break;
				case 2 :result=Integer.parseInt(lon+"0000000")/1000000.0;break;
				case 3 :result=Integer.parseInt(lon+"000000")/1000000.0;break;
				case 4 :result=Integer.parseInt(lon+"00000")/1000000.0;break;
				case 5 :result=Integer.parseInt(lon+"0000")/1000000.0;break;
				case 6 :result=Integer.parseInt(lon+"000")/1000000.0;break;
				case 7 :result=Integer.parseInt(lon+"00")/1000000.0;break;
				case 8 :result=Integer.parseInt(lon+"0")/1000000.0;break;
				// Longer strings keep only their first nine characters, so "1164040009" is read as
				// 116404000, which is 116.404.
				default :result=Integer.parseInt(lon.substring(0,9))/1000000.0;break;
				}
			}else if(!lon.equals("")){
				result=Double.parseDouble(lon);
			}
		}
		return result;
	}
	
	//纬度转换
	public static double formatLat(String lat){
		double result=0;
		
		if(lat!=null){
			if(lat.length()>=8&&lat.indexOf('.')<=0){
				switch(lat.trim().length()){
				// Latitude has two digits before the point, so eight digits are expected:
				// "39915000" gives 39.915.
				case 8 :result=Integer.parseInt(lat)/1000000.0;break;
				case 2 :result=Integer.parseInt(lat+"000000")/1000000.0;break;
				case 3 :result=Integer.parseInt(lat+"00000")/1000000.0;break;
				case 4 :result=Integer.parseInt(lat+"0000")/1000000.0;break;
				case 5 :result=Integer.parseInt(lat+"000")/1000000.0;break;
				case 6 :result=Integer.parseInt(lat+"00")/1000000.0;break;
				case 7 :result=Integer.parseInt(lat+"0")/1000000.0;break;
				// Longer strings keep their first eight characters.
				default :result=Integer.parseInt(lat.substring(0,8))/1000000.0;break;
				}
			}else if(!lat.equals("")){
				result=Double.parseDouble(lat);
			}
		}
		return result;
	}
}
