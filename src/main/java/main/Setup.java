/*
 * Holds the input and output directories as shared static settings and stores them in a hidden XML
 * file in the user's home folder. Main calls load at startup; save writes the current values back.
 */
package main;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import nds.ensdf.EnsdfUtil;

public class Setup
{
   private static String dirSeparator = EnsdfUtil.dirSeparator();
   public static String filedir = null;
   /**
    * The default output folder is "out" under the working directory, used until load replaces it.
    */
   public static String outdir = System.getProperty("user.dir") + dirSeparator + "out";
   
   public static String configFileName = "ruler_conf.xml";
   
   public static void load()
   {
      // The file name is a dot followed by configFileName, in the user's home folder.
      String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
      
      // Any failure, such as a missing file, is ignored and the defaults stay; a stored map that
      // lacks a key sets that directory to null.
      try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fn))))
      {
         HashMap<?, ?> hm = (HashMap<?, ?>)d.readObject();
         filedir = (String)hm.get("filedir");
         outdir = (String)hm.get("outdir");
      }
      catch (Exception e) {}
   }
   
   public static void save() 
   {
      HashMap<String, String> hm = new HashMap<>();
      hm.put("filedir", filedir);
      hm.put("outdir", outdir);
      
      String fn = System.getProperty("user.home") + dirSeparator + "." + configFileName;
      
      try 
      {
         // Both directories go into one HashMap, serialized with the Java beans XML encoder; write
         // errors are ignored.
         XMLEncoder e = new XMLEncoder(
                 new BufferedOutputStream(
                 new FileOutputStream(new File(fn))));
         e.writeObject(hm);
         e.close();
      }
      catch (Exception e) {}
   }
}
