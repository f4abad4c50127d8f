/*
 * Builds translated XML string files. It parses the English XML once, then reads each of eight
 * language text files with one translation per line, and pairs line n with the English entry at
 * index 403+n, copying that entry's name attribute. The constructor runs the whole job and writes
 * the results as UTF-8 files into dest_loc.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;

public class LocalizationTranslatorTool 
{
	public final static boolean ONLY_TRANSLATE = false;
	
	XmlReader.Element element_eng_xml;

	int NEW_TEXT_START_LINE_NUMBER = 406;
	
	String eng_xml_finished = "RAW\\data\\final\\localization\\txt_ENG";
	
	String src_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\NEWLocalizationTool\\";
	String dest_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\NEWLocalizationTool\\xml_finished\\";
	
	public LocalizationTranslatorTool()
	{
		LoadInEngXML();
		
		ModifyNewTexts();
	}
	
	public void LoadInEngXML()
	{
		String text = readFile(eng_xml_finished + ".xml");
		
		XmlReader reader = new XmlReader();
		element_eng_xml = reader.parse(text);
	}
	
	public void ModifyNewTexts()
	{
		String[] lang_source_files;
		lang_source_files = new String[8];
		lang_source_files[0] = "txt_RUS";
		lang_source_files[1] = "txt_THAI";
		lang_source_files[2] = "txt_POL";
		lang_source_files[3] = "txt_GER";
		lang_source_files[4] = "txt_POR";
		lang_source_files[5] = "txt_SPN";
		lang_source_files[6] = "txt_CZK";
		lang_source_files[7] = "txt_FRE";
		
		String text;
		String[] lines;
		int i = 0;
		for (String lang_source : lang_source_files)
		{
			text = readFile(src_loc+lang_source + ".txt");

			// Make sure to apply to both \r\n and \n
			text = text.replace("\r", "\n");
			// Remove extra new line
			text = text.replace("\n\n", "\n");

			// Remove tabs
			text = text.replace("\t", "");
			
			text = text.replace("\n\t", "");
			
			lines = text.split("\n");
			
WriteOutXML(lines, lang_source_files[i]);
			
			i += 1;
		}
	}
	
	public void WriteOutXML(String[] lines, String file_name)
	{
		int true_start_line_number = NEW_TEXT_START_LINE_NUMBER-3;
		
		StringWriter writer = new StringWriter();
        XmlWriter xml = new XmlWriter(writer);
        
		int line_i = 0;
		// The translation file must hold at least one line per English child from index 403 on,
		// because lines[line_i] is read for each of them.
		for (int i = true_start_line_number; i < element_eng_xml.getChildCount(); i++)
		{
			XmlReader.Element child = element_eng_xml.getChild(i);
			
			try
			{
				xml.element("string");
				xml.attribute("name", child.getAttribute("name"));
			
				xml.text(lines[line_i]);
				// pop closes the string element so the next one is written as a sibling.
				xml = xml.pop();
			}
			catch (IOException e) { e.printStackTrace(); }
			
			line_i += 1;
		}
		
		WriteXML(writer.toString(), file_name, dest_loc);
	}
	
	void WriteXML(String string_xml, String xml_name, String xml_dest)
	{
		// XmlWriter puts text on its own indented line; these replaces pull the text and closing
		// tag back onto the opening tag's line, then indent each string element by one tab.
		String s = string_xml.replace("\">\n\t", "\">"); // we got the line breaks correct (no tabs)
		s = s.replace("\n</", "</"); // and get rid of this extra stuff
		// Now need to replace all string elements to have a tab on them
		s = s.replace("<string", "\t<string"); // Now get all string elements to have a tab on them
		string_xml = s;

		BufferedWriter writer = null;
		try
		{
			FileHandle dir = Gdx.files.absolute(xml_dest);
			dir.mkdirs();
			
			writer = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(xml_dest + xml_name + ".xml"), "UTF-8"));
		}
		catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
		catch (FileNotFoundException e1) { e1.printStackTrace(); }
			
		try { writer.write(string_xml); } 
		catch (IOException e) { e.printStackTrace(); }
		
		try { writer.close(); } 
		catch (IOException e) { e.printStackTrace(); }
	}
	
	String readFile(String file_path)
	{
		String context = "";
		// The \A delimiter matches only at the start of input, so next() returns the whole file; a
		// missing file leaves the result empty.
		try { context = new Scanner(new File(file_path), "UTF-8").useDelimiter("\\A").next(); }
		catch (FileNotFoundException e) { e.printStackTrace(); }
		
		return context;
	}
}
