/*
 * Turns a string into every possible pinyin spelling. getPinyin maps each character to a list of
 * options: Chinese characters use a dictionary loaded into properties from a bundled resource,
 * ASCII letters, digits and '*' map to themselves, and any other character becomes the literal
 * "null!". paiLie then builds the cartesian product of these options, with duplicates removed by a
 * set. makeStringByStringSet joins such a set into one lowercase, comma-separated string. The
 * dictionary must be loaded before getHanyuPinyinRecordFromChar is called, which getPinyin ensures
 * by calling initResource first.
 */
package com.ralvolix.pm.utils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinYin4j
{
   /**
    * Delimiters used to parse a dictionary record, whose readings sit between brackets and are
    * separated by commas.
    */
   class Field
   {
      static final String LEFT_BRACKET = "(";  
      static final String RIGHT_BRACKET = ")";  
      static final String COMMA = ",";  
   }
   
   /**
    * Holds the loaded dictionary; it stays null until initResource runs and is replaced on each
    * call.
    */
   Properties properties = null;

   /**
    * Appends a comma after every element except the last, so an empty set gives "". The order is
    * the set's iteration order.
    */
   public String makeStringByStringSet(Set<String> stringSet)
   {
      StringBuilder str = new StringBuilder();
      int i =0;
      for(String s : stringSet)
      {
         if(i==stringSet.size()-1)
         {
            str.append(s);
         }
         else
         {
            str.append(s+",");
         }
         i++;
         
       
      }
      return str.toString().toLowerCase();
   }
   public Set<String> getPinyin(String s)
   {
      char[] zfc=s.toCharArray();
      String[][] zzStr = new String[s.length()][];  
      
      for(int i = 0; i<zfc.length; i++)
      {
         char zf = zfc[i];
         // Tests one character against the common CJK unified ideographs range, so only those
         // characters are looked up in the dictionary.
         if(String.valueOf(zf).matches("[\\u4E00-\\u9FA5]+"))   
         {
            //返回汉字对应的汉语拼音的信息。  
            initResource();
            // Each reading of a polyphonic character becomes a separate option at this position.
            String[] pinyin1 = getHanyuPinyinStringArray(zf);  
            zzStr[i] =new String[pinyin1.length];
            for(int j=0;j<pinyin1.length;j++)
            {
               zzStr[i][j] = pinyin1[j];
            }
         }
        else if((zf>='A'&&zf<='Z')||(zf>='a'&&zf<='z')||(zf>= '0' && zf<='9')||(zf=='*'))
        {
           zzStr[i] =new String[]{String.valueOf(zfc[i])};
        }
        else{
           zzStr[i] =new String[]{String.valueOf("null!")};
        }
      }
      return paiLie(zzStr);
   }
   /** 
    * 排列组合的算法 
    * @param str 要用于显示排列和组合的源字符串数组，此处为拼音 
    */  
   private Set<String> paiLie(String[][] str) 
   {  
      // The total count is the product of the option counts, and a position with zero options
      // makes it 0, so no combinations are built. For empty input it stays 1 and yields a single
      // "".
      int max = 1; // max 表示排列的总数  
      for (int j = 0; j < str.length; j++)   
      {  
         max = max * str[j].length;  
      }  
      // lengthx 表示截至当前位置的排列数  
      Set<String> set = new HashSet<String>();
      // Treats j as a mixed-radix number. For example, with options {a,b} and {x,y,z}, max is 6.
      // For j=4, k=0 gives lengthx=2 and 4/(6/2)=1, which picks "b". Then k=1 gives lengthx=6 and
      // 4/1=4, and 4%3=1 picks "y". The result is "by".
      for (int j = 0; j < max; j++)   
      {  
         String temp = "";  
         int lengthx = 1;  
         for (int k = 0; k < str.length; k++)   
         {  
            //排列总数除以截至当前位置的排列数，得到的是当前位置每个字符占用的排列数  
            //实现当前位置一个字符一组，当一组循环完成后再取下一组  
            lengthx = lengthx * str[k].length;  
            int arr= ((j) / (max/lengthx));  
            temp = temp  
               + str[k][arr%str[k].length];  
        
         }  
         // The set drops duplicate spellings that come from repeated options.
         set.add(temp);
      }  
      return set;
   }  
   /* 
   *加载资源，相当于导入词典 
   *unicode_to_simple_pinyin.txt是相当于词典文件，前边是编码，后边是拼音。 
   */  
   private void initResource() {  
      BufferedInputStream bis = null;  
      try {  
         bis = new BufferedInputStream(  
            PinYin4j.class  
            .getResourceAsStream("/assets/unicode_to_simple_pinyin.txt")  
            );  
         // A fresh Properties object is loaded each time. On an IO error the exception is printed,
         // and the dictionary may be empty or partly filled.
         properties = new Properties();  
         properties.load(bis);  
      } catch (FileNotFoundException e) {  
         e.printStackTrace();  
      } catch (IOException e) {  
         e.printStackTrace();  
      } finally {
         if (bis != null) {
            try {
               bis.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }  
   }  
   /* 
   *得到拼音数组 
   */  
   private String[] getHanyuPinyinStringArray(char ch) {  
      String singleStr = getHanyuPinyinRecordFromChar(ch);  
      if (singleStr != null) {  
         // contain punctuation ',' for multiple pinyin  
         int start = singleStr.indexOf(Field.LEFT_BRACKET) + 1;  
         int end = singleStr.lastIndexOf(Field.RIGHT_BRACKET);  
         singleStr = singleStr.substring(start, end);  
         String[] result = singleStr.split(Field.COMMA);
        
         return result;  
      }  
      // Returns null when the character has no dictionary record.
      return null;  
   }  
   /* 
   *得到拼音 
   */  
   private String getHanyuPinyinRecordFromChar(char ch) {  
      String pinyinStr = null;  
      int codePointHex = ch;
      // The key is the code point in uppercase hex with no leading zeros. For example, 'A' (65)
      // gives "41".
      String codeHexStr = Integer.toHexString(codePointHex)  
         .toUpperCase();
      pinyinStr = properties.getProperty(codeHexStr);
      return pinyinStr;  
   }   
   
   /*判断是否含有中文*/
   public static boolean isContainChinese(String str) {  
      
      // A single matching character anywhere in the string is enough, because find() searches
      // rather than matching the whole input.
      Pattern p = Pattern.compile("[\u4e00-\u9fa5]");  
      Matcher m = p.matcher(str);  
      if (m.find()) {  
         
         return true;  
      }  
      return false;
   } 

}
