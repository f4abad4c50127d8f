package com.gardevio.basics.tools;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Scanner;

public class LocalizationProcessorToXML
    {
	//tools to load the translated text files, convert them to xml and then to binary
	
		String src_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\";
		String dest_xml_loc = "D:\\working_dir\\projects\\android\\TheHinterlands\\localization\\xml_from_json\\";
		
		String base_path = ""; // the project folder, where RAW/ and assets/ stand
		String src_xml_loc = base_path + "RAW/data/final/localization/";
		
		String dest_binary = base_path + Game.ASSET_FOLDER_NO_SLASH + "/data/localization/";
	
		
		//TXT SOURCE FILENAMES: just use these names as an enum for each language
		String[] g_translate_files = new String[] {"txt_ENG", "txt_RUS", "txt_THAI", "txt_POL", "txt_GER", "txt_POR", "txt_SPN", "txt_CZK", "txt_FRE"};
		
	
		
		public static class TextToOutputAsBytes
		{
			public String name;
			public String value;
			
			public TextToOutputAsBytes() {};
			public TextToOutputAsBytes(String n, String v)
			{
				name = n;
				value = v;
			}
			
			public String toString()
			{
				return name  + ", " + value; 
			}
		}
		
		//for the next step...
		public TextToOutputAsBytes[] all_texts_for_lang; //texts of the last loaded language
		public int current_lang = -1;
	
		//English as base
		public static final int ENG = 0, RUS = 1, THAI = 2, POL = 3, GER = 4, POR = 5, SPN = 6, CZK = 7, FRE = 8;
		
		public LocalizationProcessorToXML()
			{
			}
		
		public LocalizationProcessorToXML(Boolean b)
			{	
				if (!b)
				{
					//load every language from its binary file
			    	for (int i = 0; i < g_translate_files.length; i++)
					{
						LoadLangTextFromBytes(i);
					}
				}
				else
				{
					LoadFinishedXML();
				}
			}
		
		public void ConvertFlatFilesToXML()
			{
				LOG.d("LocalizationProcessorToXML: about to write string");
				String[] names = null;
				String[] base_names = null;
				
				//create a xml file for each language
				for (int i = 0; i < g_translate_files.length; i++)
				{
					String blob = readFile(src_loc + g_translate_files[i] + ".txt");
					
					//\r will lead to trailing new lines... so I just substitute all \r for \n, then remove any double \n and then do handle a split on \n as before
					blob = blob.replace("\r", "\n");
					blob = blob.replace("\n\n", "\n");
					String[] split_blob = blob.split("\n"); //split into lines
					
					// Names come only from the first file (ENG). Every other language must have
					// the same number of lines in the same order, or names[l] is null or out of
					// range.
					if (i == 0)
					{
						//create our names values
						names = new String[split_blob.length];
						base_names = new String[split_blob.length];
					}
					
					StringWriter w = new StringWriter();
		    		XmlWriter xml = new XmlWriter(w);
		    		
		    		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		    		
		    		try
		            {
		    			xml.element("resources");
		    			
		    			//Parse line by line
		    			for (int l = 0; l < split_blob.length; l++)
		    			{
		    				String lower_case_line = split_blob[l];
		    				lower_case_line = lower_case_line.toLowerCase();
		    				String[] words =  lower_case_line.split(" ");
		    				
		    				//APPROACH: get the first 3 words, connect them as words.. for each word that is > 8 characters in size, substring to 8 letters -- if any match previous IDs in processed list, we append the number of earlier matches
		    				
		    				//generate names
		    				if (i == 0)
		    				{
		    					//process how many words up to 3, always place an _ between
		    				
			    					String new_name = "";
			    					// Only the first three words make up the name, each cut to 8
			    					// characters and joined by "_". For example "Hello brave new
			    					// world" gives "hello_brave_new".
			    					for (int L = 0; L < words.length; L++)
			    					{
			    						
			    						if (L < 3)
			    						{
			    							words[L] = words[L].replace(" ", ""); //to remove any spaces
			    							
			    							if (words[L].length() > 8)
													{
			    									words[L] = words[L].substring(0, 8);
			    								}
			    		
			    							new_name += words[L];
			    							// The "_" goes in only after the first two words, and
			    							// only when another word follows, so a one-word line
			    							// gets no trailing underscore.
			    							if (L < words.length - 1 && L < 2) //place _ between words // - 1 because of upper
			    							{
				    							new_name += "_"; 
			    							}
			    						}
			    					}
			    					
			    					//ensure no duplicates
			    					int num_duplicates = 0;
			    					// This counts earlier lines that ended up with the same base
			    					// name. The third "ok" line finds two matches and becomes
			    					// "ok2"; the first keeps plain "ok" and the second becomes
			    					// "ok1".
			    					for (int n = 0; n < l; n++)
			    					{
			    						if (new_name.equals(base_names[n]))
			    						{
			    							num_duplicates++;
			    						}
			    					}
			    					
			    					base_names[l] = new_name;
			    					if (num_duplicates != 0)
			    					{
			    						new_name += num_duplicates;
			    					}
			    					
			    					names[l] = new_name;
		    					
		    				}
		    				
		    				xml.element("string");
		    				{
		    					xml.attribute("name", names[l]);
		    					xml.text(split_blob[l]);
		    				}
		    				xml.pop();
		    			}
		    			
		    			xml.pop(); //end resources
		            }
		            catch (IOException e1)
		            {
		                    e1.printStackTrace();
		            }
		    		
		    		// Each language is written even if the XML writer threw, so a failed file may
		    		// be left incomplete.
		    		WriteXML(w.toString(), g_translate_files[i]);
						
				}
				
				// This reads the XML back from src_xml_loc, not dest_xml_loc. It converts whatever
				// final XML files sit there, which need not be the ones just written.
				LoadFinishedXML();
				
			}
		
		//reads the file fileLocation
				String readFile(String fileLocation) 
				{
					String blob = "";
					
					Scanner scanner;
					
					try
					{
						scanner = new Scanner(new File(fileLocation), "UTF-8");
						// The "\A" delimiter makes next() return the whole file as one token. A
						// missing file returns "" after the stack trace, and an empty file makes
						// next() throw NoSuchElementException.
						blob = scanner.useDelimiter("\\A").next();
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					
					return blob;
				}
							
				
		
		void WriteXML(String blob, String file_name)
		{
		  	 Writer writer = null;
		  	 
		  	 try
		  	 {
		  		 FileHandle f = Gdx.files.absolute(dest_xml_loc);
		  		 f.mkdirs();
		  		 // If opening fails, writer stays null and the write below throws
		  		 // NullPointerException.
		  		 writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest_xml_loc + file_name + ".xml"), "UTF-8")); //overwrites the file
			     
		  	 }
		  	 catch (UnsupportedEncodingException e) 
		  	 {
		  		e.printStackTrace();
		  	 } 
		  	 catch (FileNotFoundException e) 
		  	 {
		  		e.printStackTrace();
		  	 }
			
		  	 try 
		     {
				writer.write(blob);
			 } 
		     catch (IOException e) 
		     {
			  e.printStackTrace();
			  
		      } 
		     finally
		     {
		     try 
		     {
				writer.close();
			 } 
		     catch (IOException e) 
		     {
				e.printStackTrace();
			 }
		      
		     } // end finally
		  	 
		}
		
		public void LoadFinishedXML()
			{
				LOG.d("LocalizationProcessor: Loading finishedXML!!!");
				
				ArrayList<String> all_text_names_unique = new ArrayList<String>();
				
				for (int i = 0; i < g_translate_files.length; i++)
				{
					String finished_xml = readFile(src_xml_loc + g_translate_files[i] + ".xml");
					ArrayList<TextToOutputAsBytes> temp_hashed = new ArrayList<TextToOutputAsBytes>();
					
					XmlReader reader = new XmlReader();
					Element master_node = reader.parse(finished_xml);
					
					for (int j = 0; j < master_node.getChildCount(); j++)
					{
						Element n = master_node.getChild(j);
						
						// Names are taken from the ENG file only. Later languages reuse them by
						// child index j, so every file must keep the same entries in the same
						// order.
						if (i == 0)
						{
							//GET ALL NAMES with an index from l = 0
							//all names should be in the final xml list so take from there
							String name = n.getAttribute("name");
							all_text_names_unique.add(name);
						}
						
						//ALWAYS USE THE SAME INDEX HERE!!!! -- loop and loop as this would be done with hashtables, but speed isn't necessary here
						
						
						//now that we have all our names... read in the values and create/edit. Please note again this always start with English as the format.
						//PLEASE ALSO NOTE: ENG text need to be in the ENG entry, so format: "<string name="100_wow">wow!</string>"
						String value = n.getText();
						
						// A language file with more children than ENG throws
						// IndexOutOfBoundsException here.
						temp_hashed.add(new TextToOutputAsBytes(all_text_names_unique.get(j), value));
						
					}//parsing xml values
					
					// Each language is saved and then read back at once, so all_texts_for_lang
					// ends up holding the last language, FRE.
					SaveXMLAsBytes(temp_hashed, g_translate_files[i], i);
				}//all text values per language
				
			}
		
		public void SaveXMLAsBytes(ArrayList<TextToOutputAsBytes> temp_hashed, String file_name, int lang_id)
		{
	    	TextToOutputAsBytes[] hashed_text = new TextToOutputAsBytes[temp_hashed.size()];
	    	for (int j = 0; j < temp_hashed.size(); j++)
	    	{
	    		hashed_text[j] = temp_hashed.get(j);
	    	}
	    	
	    	//write the array as a kryo binary file
	    	Kryo k = new Kryo();
	    	try 
	    	{
	    		Gdx.files.absolute(dest_binary).mkdirs();
		    	// The file is written with an absolute path under dest_binary but read back from
		    	// the internal asset folder. The two must point at the same place for the reload
		    	// to see the new data.
		    	Output o = new Output(new FileOutputStream(dest_binary + file_name + ".bin"));
		    	k.writeObject(o, hashed_text);
		    	o.close();
	    	} catch (FileNotFoundException e) 
	    	{
		    		e.printStackTrace();
	    	}
	    	
	    	LoadLangTextFromBytes(lang_id);
		}
		
		
		public void LoadLangTextFromBytes(int index)
		{
			String filename = g_translate_files[index];
			// index follows the order of g_translate_files, which the ENG..FRE constants mirror.
			// Adding a language means changing both.
			FileHandle f = Gdx.files.internal(Game.ASSET_FOLDER + "data/localization/" + filename + ".bin");
			InputStream is = f.read();
			Input i = null;
						
			i = new Input(is);
					
			Kryo k = new Kryo();
			// Kryo's default registration-free setup is relied on here. Writer and reader must use
			// the same class layout for TextToOutputAsBytes.
			TextToOutputAsBytes[] t_o = k.readObject(i, TextToOutputAsBytes[].class);
			i.close();
				
			all_texts_for_lang = t_o;
		}
		
		
		//reference code for putting into json files
		void WriteJson(ArrayList<TextToOutputAsBytes> tt, String file_name)
		{
			Json j = new Json();
			
			String json_blob = "{\"strings\":[";
	    	
			for (int i = 0; i < tt.size(); i++)
	    	{
	    		// Names and values are concatenated without escaping, so a quote or backslash in a
	    		// text produces invalid JSON.
	    		json_blob += "{\"n\":\"" + tt.get(i).name + "\",";
	    		json_blob += "\"v\":\"" + tt.get(i).value + "\"";
	    		json_blob += "}";
	    		
	    		if (i < tt.size() - 1)
	    		{
	    			json_blob += ",";
	    		}
	    	}
			
			json_blob += "]}";
			
			//pieces finished, now time to write
			
	    	Writer writer = null;
	    	 
	    	try
	    	{
	    		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Game.ASSET_FOLDER + "data/localization/" + file_name + ".json"), "UTF-8")); //always writes to new file
	    	}
	    	catch (UnsupportedEncodingException e) 
	    	{
	    		e.printStackTrace();
	    	} 
	    	catch (FileNotFoundException e) 
	    	{
	    		e.printStackTrace();
	    	}
			
	    	try 
	        {
	    		writer.write(json_blob);
	    	} 
	        catch (IOException e) 
	        {
	    		e.printStackTrace();
	    	} 
	        finally
	        {
		    	try 
		        {
		    		writer.close();
		    	} 
		        catch (IOException e) 
		        {
		    		e.printStackTrace();
		    	}
	        } // end finally
			
		}
		
	}
