/*
 * Static helpers for the request layer: JSON conversion through one lazily built Gson, percent
 * escaping, header parsing, and reply signing. Signing is a chain. jsonObjectSignCheck flattens a
 * JSONObject to strings, and signCheck sets "sign" aside. dictionarySort orders the other keys
 * with the quicksort below, combine joins them as key=value pairs ending with the secret from
 * setSECRET, and buildMD5Lower hashes the result for comparison. SECRET and the Gson instance are
 * static state shared by all callers.
 */
package com.renrerel.devkit.httplibrary.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrerel.devkit.httplibrary.error.MethodError;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 加解密工具类
 */
public class Utils {
   /**
    * Appended as the final pair by combine(String[], Map); until setSECRET runs it is null, and
    * the text "null" is appended.
    */
   private static String SECRET;
   /**
    * Characters that transform replaces with percent escapes and that filter drops. For example,
    * transform("a b&c") gives "a%20b%26c" and filter gives "abc".
    */
   private static final Map<Character, String> TRANSFORM_MAP = new HashMap<Character, String>();

   static {
      TRANSFORM_MAP.put('+', "%2B");
      TRANSFORM_MAP.put(' ', "%20");
      TRANSFORM_MAP.put('/', "%2F");
      TRANSFORM_MAP.put('?', "%3F");
      TRANSFORM_MAP.put('%', "%25");
      TRANSFORM_MAP.put('#', "%23");
      TRANSFORM_MAP.put('&', "%26");
      TRANSFORM_MAP.put('=', "%3D");
      TRANSFORM_MAP.put('{', "%7B");
      TRANSFORM_MAP.put('}', "%7D");
      TRANSFORM_MAP.put('[', "%5B");
      TRANSFORM_MAP.put(']', "%5D");
   }

   /**
    * Created on first use by getGson with a BooleanSerializer registered for both primitive and
    * boxed booleans; every JSON conversion here uses this one instance.
    */
   private static Gson mGson;

   private static void initGson() {
      GsonBuilder gsonBuilder = new GsonBuilder();
      BooleanSerializer serializer = new BooleanSerializer();
      gsonBuilder.registerTypeAdapter(Boolean.TYPE, serializer);
      gsonBuilder.registerTypeAdapter(Boolean.class, serializer);
      mGson = gsonBuilder.create();
   }

   private static Gson getGson() {
      if (mGson == null)
         initGson();
      return mGson;
   }

   /**
    * 赋予通信加密的密钥
    *
    * @param secret 密钥
    */
   public static void setSECRET(String secret) {
      SECRET = secret;
   }

   /**
    * 将JSON字符串解析成对象
    *
    * @param json        字符串
    * @param objectClass 对象类型
    * @param <T>         对象类型
    * @return 对象
    */
   public static <T> T jsonToObject(String json, Type objectClass) {
      return getGson().fromJson(json, objectClass);
   }

   /**
    * 是否是可用网络地址
    *
    * @param url 网络url
    * @return true -> 是网络地址；false -> 不是网络地址
    */
   public static boolean isUrl(String url) {
      if (url == null) return false;
      return url.startsWith("https:") || url.startsWith("http:");
   }

   /**
    * 对象转JSON字符串
    *
    * @param object 需要转换的对象
    * @return JSON字符串
    */
   public static String objectToJson(Object object) {
      return getGson().toJson(object);
   }

   /**
    * 将JSON各字段转为字符串后校验签名
    */
   public static boolean jsonObjectSignCheck(JSONObject dataJson) {
      // Each top-level value becomes its string form: 3 gives "3", true gives "true", and a nested
      // object gives its JSON text. The map, still holding "sign", then goes to signCheck.
      Map<String, String> dataMap = new HashMap<>();
      Iterator it = dataJson.keys();
      while(it.hasNext()){
         String key = (String) it.next();
         Object valObject = dataJson.opt(key);
         String val;
         if(valObject instanceof String) {
            val = (String) valObject;
         } else if(valObject instanceof Long) {
            val = String.valueOf((long)valObject);
         } else if(valObject instanceof Integer) {
            val = String.valueOf((int)valObject);
         } else if(valObject instanceof Float) {
            val = String.valueOf((float)valObject);
         } else {
            val = String.valueOf(valObject);
         }

         dataMap.put(key, val);
      }
      return signCheck(dataMap);
   }

   /**
    * 对特殊字符进行URL转义
    *
    * @param s 字符串
    * @return 转义后的字符串
    */
   public static String transform(String s) {
      if (s == null) {
         return "";
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (TRANSFORM_MAP.containsKey(c)) {
            sb.append(TRANSFORM_MAP.get(c));
         } else {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * 过滤字符串
    *
    * @param s 字符串
    * @return 去掉特殊字符后的字符串
    */
   public static String filter(String s) {
      if (s == null) {
         return "";
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (!TRANSFORM_MAP.containsKey(c)) {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * 校验签名
    *
    * @param param 签名
    * @return true -> 校验成功；false -> 校验失败
    */
   public static boolean signCheck(Map<String, String> param) {
      // Example: {"a":"1","b":"2","sign":s} sorts its keys to a, b and builds "a=1&b=2&secret="
      // plus SECRET. It is true only when s equals the lowercase hex MD5 of that string. A map
      // without "sign" gives false.
      boolean ret = false;
      if (!param.containsKey("sign")) {
         return ret;
      }
      String sig = null;
      // One slot fewer than the map, because "sign" is known to be present and is left out.
      String[] keys = new String[param.keySet().size() - 1];
      int i = 0;
      for (Map.Entry<String, String> entry : param.entrySet()) {
         if (entry.getKey().equals("sign")) {
            sig = entry.getValue();
            continue;
         }
         keys[i] = entry.getKey();
         i++;
      }

      dictionarySort(keys);
      String dataString = combine(keys, param);
      String signature = buildMD5Lower(dataString);
      if (sig != null && MessageDigest.isEqual(sig.getBytes(StandardCharsets.UTF_8),
         signature.getBytes(StandardCharsets.UTF_8))) {
         ret = true;
      }
      return ret;
   }

   /**
    * MD5加密
    *
    * @param text 加密文本
    * @return 加密后的字符串
    */
   public static String buildMD5(String text) {
      // Each of the 16 digest bytes becomes two lowercase hex digits, with a leading 0 for values
      // below 16, giving 32 characters. text is encoded with the platform default charset, and ""
      // is returned if MD5 is unavailable.
      try {
         MessageDigest messageDigest = MessageDigest.getInstance("MD5");
         byte[] data = messageDigest.digest(text.getBytes());
         StringBuilder builder = new StringBuilder();
         for (byte b : data) {
            String formatted = Integer.toHexString(0xFF & b);
            if (formatted.length() == 1) {
               formatted = "0" + formatted;
            }
            builder.append(formatted);
         }
         return builder.toString();
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return "";
   }

   /**
    * MD5加密并将结果转换成小写
    *
    * @param text 加密文本
    * @return 加密后的字符串
    */
   public static String buildMD5Lower(String text) {
      return buildMD5(text).toLowerCase();
   }

   /**
    * 解析请求头
    *
    * @param headers 请求头
    * @return Map< String, String>
    * @throws MethodError 异常
    */
   public static Map<String, String> parseHeaders(String[] headers) throws MethodError {
      // Example: "Accept:  text/html" maps Accept to "text/html". The name is kept as it is and
      // only the value is trimmed. No colon, or a colon at the start or end, throws MethodError.
      // Content-Type is checked by MediaType.get and stored under that exact key, whatever its
      // case.
      Map<String, String> headerMap = new HashMap<String, String>();
      for (String header : headers) {
         int colon = header.indexOf(':');
         if (colon == -1 || colon == 0 || colon == header.length() - 1) {
            throw new MethodError("@HeaderMap value must be in the form \"Name: Value\". Found: "
               + header);
         }
         String headerName = header.substring(0, colon);
         String headerValue = header.substring(header.indexOf(':') + 1).trim();
         if ("Content-Type".equalsIgnoreCase(headerName)) {
            try {
               MediaType type = MediaType.get(headerValue);
               headerMap.put("Content-Type", type.toString());
            } catch (IllegalArgumentException e) {
               throw new MethodError("Malformed content type: " + headerValue);
            }
         } else {
            headerMap.put(headerName, headerValue);
         }
      }
      return headerMap;
   }

   /**
    * 按给定键的顺序将参数合并成字符串并附加密钥，以便签名
    *
    * @param tupleArray           排好序的键
    * @param completionDictionary 参数
    * @return 字符串
    */
   public static String combine(String[] tupleArray, Map<String, String> completionDictionary) {
      // Key order is kept, so keys must arrive sorted. Keys [a, b] with a=1 and b missing give
      // "a=1&b=&secret=" plus SECRET.
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < tupleArray.length; i++) {
         String tuple = tupleArray[i];
         String content = completionDictionary.get(tuple);
         if (i > 0) {
            builder.append("&");
         }
         if(TextUtils.isEmpty(content)) {
            content = "";
         }
         builder.append(tuple).append("=").append(content);
      }
      builder.append("&").append("secret").append("=").append(SECRET);
      return builder.toString();
   }

   /**
    * 将参数合成字符串
    *
    * @param params 请求参数
    * @return 合成后的字符串
    */
   public static String combine(Map<String, String> params) {
      // Values are URL-encoded as UTF-8, keys are not, and pairs follow the map's iteration order;
      // {q: "a b"} gives "q=a+b".
      StringBuilder builder = new StringBuilder();
      try {
         int i = 0;
         for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            value = URLEncoder.encode(value, "UTF-8");
            if (i > 0) {
               builder.append("&");
            }
            builder.append(key).append("=").append(value);
            i++;
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      return builder.toString();
   }

   /**
    * 随机字符串生成
    *
    * @return 随机字符串
    */
   public static String nonce() {
      // Seeded from the current millisecond; each of the 16 characters is 'a' plus nextInt(25), so
      // it falls from 'a' to 'y'.
      Random random = new Random();
      random.setSeed(System.currentTimeMillis());
      char[] results = new char[16];
      for (int i = 0; i < 16; i++) {
         results[i] = (char) (random.nextInt(25) + 'a');
      }
      return new String(results);
   }

   /**
    * 时间戳生成
    *
    * @return 当前时间的毫秒数除以1000得到的整数
    */
   public static String timeStamp() {
      // Whole seconds, truncated: 12999 ms gives "12".
      return String.valueOf(System.currentTimeMillis() / 1000);
   }

   /**
    * 字符串排序
    */
   public static void dictionarySort(String[] array) {
      // Sorts in place in natural String order, which compares UTF-16 code units, so "B" precedes
      // "a". An empty array gives QuickSort(0, -1), which returns at once.
      Utils.QuickSort(array, 0, array.length - 1);
   }

   /**
    * Recursive in-place quicksort over [low, high] inclusive; the pivot lands at its final index
    * and the two sides are sorted separately.
    */
   public static void QuickSort(Comparable[] array, int low, int high) {
      if (low >= high) {
         return;
      }
      int privotLoc = Partition(array, low, high);
      QuickSort(array, low, privotLoc - 1);
      QuickSort(array, privotLoc + 1, high);
   }

   /**
    * Takes array[low] as pivot and fills holes from the right and left in turn. For [3, 1, 4], 1
    * moves to index 0, 3 is placed at index 1, and 1 is returned.
    */
   private static int Partition(Comparable[] array, int low, int high) {
      Comparable privot = array[low];
      while (low < high) {
         while (low < high && array[high].compareTo(privot) >= 0) {
            high--;
         }
         array[low] = array[high];
         while (low < high && array[low].compareTo(privot) <= 0) {
            low++;
         }
         array[high] = array[low];
      }
      array[low] = privot;
      return low;
   }
}
