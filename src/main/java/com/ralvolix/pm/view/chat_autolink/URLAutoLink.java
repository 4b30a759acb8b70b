/*
 * Makes a clickable text span that acts on its URL. A tap on a tel: link whose number passes
 * isPhone opens the dialer, and a tap on an http or https link opens UrlPreViewActivity with the
 * URL. Any other URL does nothing when tapped. updateDrawState gives the same links the link
 * colour and removes the underline.
 */
package com.ralvolix.pm.view.chat_autolink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.ralvolix.pm.modle_chat.preview.UrlPreViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLAutoLink extends URLSpan {
    private String url;

    public URLAutoLink(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
       // The phone check runs first. A tel: link that fails it falls into the else branch and does
       // nothing, because it contains no http or https.
       if(isPhone(url)){
           Intent i = new Intent(Intent.ACTION_DIAL) ;
           i.setData(Uri.parse(url)) ;
           widget.getContext().startActivity(i);
       }else {
           if(url.contains("http:")||url.contains("https:")){
               Intent intent = new Intent(widget.getContext(), UrlPreViewActivity.class) ;
               // Needed so startActivity works when the widget's context is not an Activity.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
               intent.putExtra("url",url) ;
               widget.getContext().startActivity(intent);

           }
       }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
       if(url.contains("tel:")){
           if(isPhone(url)){
               ds.setColor(ds.linkColor);
           }else{
               // Setting the colour to its own current value leaves it unchanged, so a tel: link
               // with an invalid number looks like plain text.
               ds.setColor(ds.getColor());
           }
       }else if(url.contains("http:")||url.contains("https:")){
           ds.setColor(ds.linkColor);
       }
        ds.setUnderlineText(false);
    }

    private boolean isPhone(String url){
        if(url.contains("tel:")){
            // Takes the text after the first colon. For example, "tel:13812345678" gives
            // "13812345678", which is 11 characters long and is then checked against the regex.
            String[] split = url.split(":");
            if(split!=null&&split.length>1){
                String number = split[1];
                if(number!=null){
                    if(number.length()==11){
                        String regex = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$" ;
                        Pattern pattern = Pattern.compile(regex) ;
                        Matcher matcher = pattern.matcher(number);
                        return matcher.matches();
                    }
                }
            }
        }
        return false ;
    }
}
