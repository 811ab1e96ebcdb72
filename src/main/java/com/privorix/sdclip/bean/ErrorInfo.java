/*
 * Holds five strings describing an error and converts them to and from a JSON object. ErrortoJson
 * and getError use the same keys, with errorSavePath stored under "errorPath", so output from one
 * can be read back by the other.
 */
package com.privorix.sdclip.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
   public String getErrorType() {
      return errorType;
   }
   public void setErrorType(String errorType) {
      this.errorType = errorType;
   }
   public String getErrorPhone() {
      return errorPhone;
   }
   public void setErrorPhone(String errorPhone) {
      this.errorPhone = errorPhone;
   }
   public String getErrorTime() {
      return errorTime;
   }
   public void setErrorTime(String errorTime) {
      this.errorTime = errorTime;
   }
   public String getErrorInfo() {
      return errorInfo;
   }
   public void setErrorInfo(String errorInfo) {
      this.errorInfo = errorInfo;
   }
   public String getErrorSavePath() {
      return errorSavePath;
   }
   public void setErrorSavePath(String errorSavePath) {
      this.errorSavePath = errorSavePath;
   }
   private String errorType;
   private String errorPhone;
   private String errorTime;
   private String errorInfo;
   private String errorSavePath;

   public static String ErrortoJson(ErrorInfo errorInfo){
      // Stays empty when a put fails, so callers get "" rather than an exception.
      String result = "";
      JSONObject jso = new JSONObject();
      try {
         // org.json drops a key whose value is null, so null fields are left out of the output and
         // read back as null.
         jso.put("errorTime",errorInfo.getErrorTime());
         jso.put("errorInfo",errorInfo.getErrorInfo());
         jso.put("errorPhone",errorInfo.getErrorPhone());
         jso.put("errorType",errorInfo.getErrorType());
         jso.put("errorPath",errorInfo.getErrorSavePath());
         result = jso.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }
   public static ErrorInfo getError(String json){
      // Null or empty input gives null without any parsing.
      if (null==json||json.length()<1){
         return null;
      }
      ErrorInfo info = new ErrorInfo();
      JSONObject jsonObject = null;
      try {
         jsonObject = new JSONObject(json);
         // Each key is optional; a missing key leaves its field null.
         if (jsonObject.has("errorTime")){
            info.setErrorTime(jsonObject.getString("errorTime"));
         }
         if (jsonObject.has("errorInfo")){
            info.setErrorInfo(jsonObject.getString("errorInfo"));
         }
         if (jsonObject.has("errorPhone")){
            info.setErrorPhone(jsonObject.getString("errorPhone"));
         }
         if (jsonObject.has("errorType")){
            info.setErrorType(jsonObject.getString("errorType"));
         }
         if (jsonObject.has("errorPath")){
            info.setErrorSavePath(jsonObject.getString("errorPath"));
         }
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
      return info;
   }
}
