import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Parses each XML file named on the command line, prints the type system that typed its root
 * element, and validates it against that type system.
 */
public class Validate
{
    public static void main ( String[] args ) throws Exception
    {
        for ( String arg : args )
            {
                XmlObject document = XmlObject.Factory.parse ( new File ( arg ) );
                List<XmlError> errors = new ArrayList<> ( );
                boolean valid = document.validate ( new XmlOptions ( ).setErrorListener ( errors ) );
                System.out.println ( arg + ": " + document.schemaType ( ).getTypeSystem ( ).getName ( )
                    + ( valid ? " valid" : " invalid" ) );
                for ( XmlError error : errors )
                    System.out.println ( "  " + error );
            }
    }
}
