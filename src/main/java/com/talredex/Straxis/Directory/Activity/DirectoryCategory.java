/*
 * Shows a spinner of category tag names taken from the "categories" list in the launching intent,
 * and starts the Directory activity for the chosen one. The username and password arrive as extras
 * and are passed on unchanged. setSpinnerItems must run in onCreate before any click, because it
 * creates the adapter that the submit listener reads.
 */
package com.talredex.Straxis.Directory.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.Model.Category;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

public class DirectoryCategory extends BaseFrameActivity  {

	private List<Category> categories;
	
	private Spinner spinner;
	
	private Button submit;
	
	private ArrayAdapter<String> spinneradapter;
	
	private String userid = null;
	
	private String pword = null;
	
	
    /** Called when the activity is first created. */
   @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.directory_category_main);
        setActivityTitle(getResources().getString(R.string.directoryCategoryheader));
        
        // DirectoryLogin fills this extra with the category parser's list when the feed returns
        // more than one category.
        categories = getIntent().getParcelableArrayListExtra("categories");
        spinner = (Spinner) findViewById(R.id.directory_category_Spinner);
        submit = (Button) findViewById(R.id.directory_category_submitButton);
        
        userid = getIntent().getExtras().getString("username");
        pword = getIntent().getExtras().getString("password");
        
        // Runs after the spinner lookup and the categories read, since it needs both; it also
        // creates spinneradapter, which the click handler reads.
        setSpinnerItems();

        submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DirectoryCategory.this, com.talredex.Straxis.Directory.Activity.Directory.class);
				intent.putExtra("username",userid);
				intent.putExtra("password",pword);
				// The selected position indexes the adapter, whose order matches categories, so
				// the chosen tag name is sent both as the Directory filter and as its title.
				intent.putExtra("tagname",spinneradapter.getItem(spinner.getSelectedItemPosition()));
				intent.putExtra("Title",spinneradapter.getItem(spinner.getSelectedItemPosition()));
				startActivity(intent);
				
				
			}
		});
        
        
   }
   
   /**
    * Copies each category's tag name in list order; for categories "Staff" and "Sales", position 1
    * in the spinner maps to "Sales".
    */
   void setSpinnerItems(){
	   
	   List<String> list = new ArrayList<String>(); 
	   
	   for(Category c : categories){
		   
		   list.add(c.getTagname());
		   
	   }
	   spinneradapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
      
       spinner.setAdapter(spinneradapter);
   }
}
