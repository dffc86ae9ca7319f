/*
 * Checks that each generated holder class on the classpath exposes a type system named after its
 * folder that contains its element. It also checks that parsed sample documents are typed by that
 * same system, that valid samples pass and broken ones fail with errors, and that the example
 * program prints matching lines. The HOLDERS table drives every test, with holder() and
 * typeSystem() reaching each class reflectively. The last test loads a lone copy of one holder
 * class to read the message its static initializer fails with.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TypeSystemHolderTest
{
    /** Each holder's folder and its schema's element, in namespace urn:example:{element}. */
    static final String[][] HOLDERS = {
        { "sD5AEC448D9373638792CB649102572B9", "note" }, { "sDC87CE2C31099F0E9A5089D0FE9BC7FD", "order" } };

    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * project root.
     */
    static final String DATA = "src/test/resources/";

    @Rule public TemporaryFolder tmp = new TemporaryFolder ( );

    static String holder ( String folder )
    {
        return "schemaorg_apache_xmlbeans.system." + folder + ".TypeSystemHolder";
    }

    /** Reads a holder's typeSystem as XMLBeans' context type loader does. */
    static SchemaTypeSystem typeSystem ( String folder ) throws Exception
    {
        // The field is static, hence get(null); Class.forName also initializes the class, running
        // its static initializer.
        return (SchemaTypeSystem) Class.forName ( holder ( folder ) ).getField ( "typeSystem" ).get ( null );
    }

    @Test public void eachHolderHoldsItsSchema ( ) throws Exception
    {
        for ( String[] h : HOLDERS )
            {
                SchemaTypeSystem system = typeSystem ( h[0] );
                assertEquals ( "schemaorg_apache_xmlbeans.system." + h[0], system.getName ( ) );
                assertNotNull ( system.findElement ( new QName ( "urn:example:" + h[1], h[1] ) ) );
            }
    }

    @Test public void parsedDocumentsAreTypedAndValidatedByTheirHolder ( ) throws Exception
    {
        for ( String[] h : HOLDERS )
            {
                XmlObject valid = XmlObject.Factory.parse ( new File ( DATA + h[1] + ".xml" ) );
                // Identity, not equality: the document must be typed by the very instance the
                // holder holds.
                assertSame ( typeSystem ( h[0] ), valid.schemaType ( ).getTypeSystem ( ) );
                assertTrue ( valid.validate ( ) );
                List<XmlError> errors = new ArrayList<> ( );
                XmlObject broken = XmlObject.Factory.parse ( new File ( DATA + h[1] + "-broken.xml" ) );
                // The listener collects the reported errors so the next line can require at least
                // one.
                assertFalse ( broken.validate ( new XmlOptions ( ).setErrorListener ( errors ) ) );
                assertFalse ( errors.isEmpty ( ) );
            }
    }

    @Test public void exampleReportsTypeSystemAndValidity ( ) throws Exception
    {
        // Launches Validate as a single-file source program on the current JVM with this test's
        // classpath, so it sees the same holders.
        List<String> command = new ArrayList<> ( List.of ( System.getProperty ( "java.home" ) + "/bin/java",
            "-cp", System.getProperty ( "java.class.path" ), "example/Validate.java" ) );
        for ( String[] h : HOLDERS )
            command.addAll ( List.of ( DATA + h[1] + ".xml", DATA + h[1] + "-broken.xml" ) );
        // Merging stderr into stdout puts any exception text into the assertion messages; the exit
        // code is not checked.
        Process process = new ProcessBuilder ( command ).redirectErrorStream ( true ).start ( );
        String out = new String ( process.getInputStream ( ).readAllBytes ( ) );
        for ( String[] h : HOLDERS )
            {
                String system = ": schemaorg_apache_xmlbeans.system." + h[0];
                assertTrue ( out, out.contains ( h[1] + ".xml" + system + " valid\n" ) );
                // The trailing two spaces require at least one indented error line after the
                // invalid verdict.
                assertTrue ( out, out.contains ( h[1] + "-broken.xml" + system + " invalid\n  " ) );
            }
    }

    @Test public void holderFailsWithoutXmlBeansOrItsXsbFiles ( ) throws Exception
    {
        // With no jars, the loader sees only platform classes and the copied class file.
        assertTrue ( initFailure ( ).endsWith ( "make sure xbean.jar is on the classpath." ) );
        URL xmlBeans = XmlObject.class.getProtectionDomain ( ).getCodeSource ( ).getLocation ( );
        // Now XMLBeans loads, but nothing else from the holder's folder was copied beside it.
        assertTrue ( initFailure ( xmlBeans ).startsWith ( "Could not instantiate SchemaTypeSystemImpl (" ) );
    }

    /** Initializes a copy of the first holder's class alone, beside the given jars, and returns its cause's message. */
    String initFailure ( URL... jars ) throws Exception
    {
        String name = holder ( HOLDERS[0][0] ), path = name.replace ( '.', '/' ) + ".class";
        File dir = tmp.newFolder ( ), copy = new File ( dir, path );
        copy.getParentFile ( ).mkdirs ( );
        Files.copy ( getClass ( ).getResourceAsStream ( "/" + path ), copy.toPath ( ) );
        // Widens the array by one so the copy's folder comes after the given jars.
        URL[] urls = Arrays.copyOf ( jars, jars.length + 1 );
        urls[jars.length] = dir.toURI ( ).toURL ( );
        try
            {
                // Using the platform loader as parent keeps the application classpath, with the
                // real holder, out of reach.
                Class.forName ( name, true, new URLClassLoader ( urls, ClassLoader.getPlatformClassLoader ( ) ) );
                throw new AssertionError ( "initialized" );
            }
        catch ( ExceptionInInitializerError e )
            {
                return e.getCause ( ).getMessage ( );
            }
    }
}
