package java_cup;

/**
 *  This class contains version information for CUP.
 */
public class version  {
	  
   /** Version string. */
   public static final String version_str = "v0.10h";

   /** Major version number. */
   public static final int major = 0;

   /** Minor version number. */
   public static final int minor = 10;

   /** Update letter. */
   public static final char update = 'h';

   /** Title string for banners. */
   public static final String title_str = "CUP " + version_str;

   /** Author block for banners. */
   public static final String author_str =
     "Alex Example and Sam Sample";

   /** A program_name for use in banners, error messages, etc. */
   public static final String program_name = "java_cup";

}
