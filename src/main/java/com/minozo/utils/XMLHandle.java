package com.minozo.utils;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class dedicated to XML handling
 * Read and write url xml file in the application directory
 */
public class XMLHandle 
{
	private Context context;
	/**
	 * Constructor
	 * @param	context to access the application content
	 */
	public XMLHandle(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Convert the url tags in xml format
	 * @param list containing all url tags
	 * @return a string containing the xml data
	 */
	public String writeXml(ArrayList<String> list) 
	{
	   // Each entry becomes its own child element named url0, url1, … in list order, all under a
	   // root "url". For ["a","b"] this gives <url><url0>a</url0><url1>b</url1></url>.
	   int i = 0;
       Iterator<String> it = list.iterator();
       XmlSerializer serializer = Xml.newSerializer();
       StringWriter writer = new StringWriter();
       try {
           serializer.setOutput(writer);
           // <?xml version='1.0' encoding='UTF-8' standalone='yes' ?>
           serializer.startDocument("UTF-8", true);
           // <url>
           serializer.startTag("", "url"); 
           while (it.hasNext())
           {
               serializer.startTag("", ("url" + i));
               serializer.text(it.next());
               serializer.endTag("", ("url" + i));
               i++;
           }
           serializer.endTag("", "url");
           serializer.endDocument();
           return writer.toString();
       }
       catch (Exception e) {
           // Any serializer failure is rethrown unchecked with the original as its cause.
           throw new RuntimeException(e);
       } 
	}

	/**
	 * Write a file within the application
	 * @param filename (include the extension)
	 * @param content
	 * @return true if the writing is succesfull
	 */
	public boolean Write(String filename, String content)
	{
		boolean written = false;
		try {
			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing content of the file. The
			// method returns true only once both streams have closed without error.
			OutputStream fOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut); 
 
			// Write the string to the file
			osw.write(content);
			// Closing the writer flushes the buffered characters before the file is reported as
			// written.
			osw.close();
			fOut.close();
			written = true;
		} catch (FileNotFoundException e1) {
			written = false;
		} catch (IOException e) {
			written = false;
		}  
		return written;
	}
	
    /**
     * Read xml file with a DOM parser
     * @return an array containing the urls to send data 
     */
	public ArrayList<String> ReadXML() 
	{
		InputStream in_s;
		ArrayList<String> list = new ArrayList<String>();
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			in_s = context.openFileInput("url.xml");
			Element racine = db.parse(in_s).getDocumentElement();
			NodeList nl = racine.getChildNodes();
			// Each child of the root must have a first child holding the url text. writeXml puts
			// no whitespace between the urlN elements, so its output meets this.
			for(int i = 0; i < nl.getLength(); i++)
			{
				Node nd = nl.item(i);
				list.add(nd.getFirstChild().getNodeValue());
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			// Missing or unreadable file: the urls read so far are returned
		}
		return list;
	}
	
	/**
	 * Check if the file url.xml exists
	 * @return a boolean which "true" if the file exists
	 */
	public boolean isFileExist()
	{
		// This is the same files-dir path that openFileInput("url.xml") reads.
		File file = new File(context.getApplicationContext().getFilesDir()+"/url.xml");
		return file.exists();
	}
	
	/**
	 * Delete the xml file
	 */
	public void removeFile()
	{
		File file = new File(context.getApplicationContext().getFilesDir()+"/url.xml");
		// The delete result is not checked, so a missing file is not treated as an error.
		file.delete();
	}
}
