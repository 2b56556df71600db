/*
 * Activity base that locks the screen to portrait when created and adds helpers that find views by
 * id to read or set text and to attach click listeners. Each helper swallows any exception, so a
 * missing id or a view of the wrong type leaves the screen unchanged instead of crashing.
 */
package me.basic;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

//_______________________________________________________________________________________
// Brief:       Класс Активити с методами
// Descript:    Расширение Активити добавлением методов
//_______________________________________________________________________________________

public class MyActivity extends Activity {

    //-------- Работа с TextView ---------------------
    public String setTextStringFromEditTexID(int id, String text){
        // Besides setting the text, this disables the field so the user can't edit it; the given
        // text is returned whether or not a field was found.
        try{
            EditText et = (EditText) findViewById(id);
            if(et!= null && et.getText()!=null){
                et.setText(text);
                et.setEnabled(false);
            }
        }
        catch (Exception ex){}
        return text;
    }

    public String getTextStringFromEditTexID(int id){
        // Stays empty when the id is absent or the view is not an EditText, since the failed cast
        // is caught.
        String result="";
        try{
            EditText et = (EditText) findViewById(id);
            if(et!= null && et.getText()!=null){
                result=et.getText().toString();
            }
        }
        catch (Exception ex){}
        return result;
    }
    public String setTextStringOnViewByID(int id, String text){
        try{
            View v = findViewById(id);
            if(v != null){
                // EditText is a subclass of TextView, so it is tested first; other view types are
                // left unchanged.
                if(v instanceof EditText){
                    EditText editText= (EditText) v;
                    editText.setText(text);
                }
                else if(v instanceof TextView){
                    TextView textView= (TextView) v;
                    textView.setText(text);
                }
            }
        }
        catch (Exception ex){}
        return text;
    }
    public void setViewOnClickListener(int Id, View.OnClickListener onClickListener){
        try {
            View view = findViewById(Id);
            if(view!=null)
                view.setOnClickListener(onClickListener);
        }
        catch (Exception ex){}
    }

    public void setEditTextOnClickListener(int editTextId, View.OnClickListener onClickListener){
        try {
            // A view with this id that is not an EditText throws ClassCastException, which is
            // caught, so no listener is set; setViewOnClickListener accepts any view.
            EditText editText = (EditText) findViewById(editTextId);
            if(editText!=null)
                editText.setOnClickListener(onClickListener);
        }
        catch (Exception ex){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
