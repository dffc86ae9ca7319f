/*
 * Creates one Apache XMLBeans SchemaTypeSystem while the class initializes and exposes it through
 * the static typeSystem field. loadTypeSystem loads SchemaTypeSystemImpl by reflection and calls
 * its constructor that takes a Class, passing this holder's class. classForName fills the two
 * cached Class fields the first time they are needed, because both start as null.
 */
package schemaorg_apache_xmlbeans.system.sD5AEC448D9373638792CB649102572B9;

public class TypeSystemHolder
{
    // Not instantiable
    private TypeSystemHolder ( )
    {}

    // Load the TypeSystem
    private static final org.apache.xmlbeans.SchemaTypeSystem loadTypeSystem ( )
    {
        try
            {
                // The implementation is loaded and initialized through the holder's own class
                // loader, so it is found wherever the holder was loaded from.
                return
                    (org.apache.xmlbeans.SchemaTypeSystem)
                        Class.forName ( "org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true,
                            (typeSystemHolderClass == null ? (typeSystemHolderClass =classForName("schemaorg_apache_xmlbeans.system.sD5AEC448D9373638792CB649102572B9.TypeSystemHolder"))
                                    : typeSystemHolderClass ).getClassLoader ( ) ).getConstructor ( 
                            (classClass == null ?(classClass =classForName("java.lang.Class"))
                                        : classClass) ).newInstance ( 
                                            (typeSystemHolderClass == null
                                                        ? (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.sD5AEC448D9373638792CB649102572B9.TypeSystemHolder"))
                                                        : typeSystemHolderClass ) );
            }
        catch (ClassNotFoundException e )
            {
                throw new RuntimeException ( "Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath." , e );
            }
        catch (Exception e )
            {
                // This catches any other reflective failure, such as a missing constructor or an
                // exception thrown by the constructor, and keeps its text in the message.
                throw new RuntimeException ( "Could not instantiate SchemaTypeSystemImpl (" + e.toString ( ) + "): is the version of xbean.jar correct?", e );
            }
    }  
    
	/** Cached class of this holder */
    static Class typeSystemHolderClass;
    
	/** Cached java.lang.Class */
    static Class classClass;

	/**
	 * Resolves a class by name, turning a missing class into a NoClassDefFoundError.
	 */
    static Class classForName ( String typeName )
    	{
    		// A ClassNotFoundException here comes back as a NoClassDefFoundError. Because that is
    		// an Error, it passes by both catch blocks in loadTypeSystem.
    		try
    			{
    				return Class.forName ( typeName );
    			}
    		catch ( ClassNotFoundException e )
    			{
    				// initCause returns Throwable, so the cast is needed before the throw. The
    				// lookup failure stays attached as the cause.
    				throw (NoClassDefFoundError) new NoClassDefFoundError ( ).initCause ( e );
    			}    					
    	}

    /**
     * A failure inside loadTypeSystem is raised while the class initializes, so it appears where
     * the class is first used.
     */
    public static final org.apache.xmlbeans.SchemaTypeSystem typeSystem =
        loadTypeSystem ( );
}
