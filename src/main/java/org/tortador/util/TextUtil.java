/*
 * Static text helpers used as building blocks by other code: converting underscore-separated names
 * to capitalised concatenations, keeping only ASCII digits, padding with spaces, quoting strings
 * as JSON literals, and turning arbitrary objects or arrays into strings or string arrays. Every
 * method is stateless and independent; the private constructor means callers only use the static
 * members.
 */
package org.tortador.util;

import java.util.ArrayList;
import java.util.List;

public class TextUtil {
    private TextUtil() {
    }

    /**
     * Splits on underscores and capitalises each non-empty segment, lowercasing the rest, so
     * "USER_NAME" becomes "UserName" and "__a_b" becomes "AB" because empty segments are skipped.
     * A null or empty name throws NullPointerException instead of returning an empty result.
     */
    public static String getNotation( String name ) {
        if ( name == null || "".equals( name ) ) {
            throw new NullPointerException( "Name is Null" );
        }
        String[] words = name.split( "[_]" );

        StringBuffer fieldName = new StringBuffer();
        String word;
        for ( int i = 0; i < words.length; i++ ) {
            if ( words[ i ].length() != 0 ) {
                // 先頭だけを大文字にし、残りは小文字にする
                word = words[ i ].toLowerCase();
                fieldName.append( Character.toUpperCase( word.charAt( 0 ) ) );
                fieldName.append( word.substring( 1 ) );
            }
        }
        return fieldName.toString();
    }

    /**
     * Returns only the ASCII digits '0' to '9' in their original order, so "a1-2 3" gives "123";
     * null or blank input returns an empty string.
     */
    public static String getNumberString( String str ) {
        if ( str == null || "".equals( str.trim() ) ) {
            return "";
        }
        char[] srcChars = str.trim().toCharArray();
        StringBuffer result = new StringBuffer();
        for ( int i = 0; i < srcChars.length; i++ ) {
            // Only the ASCII range is tested, so other Unicode digits such as full-width numerals
            // are dropped.
            if ( srcChars[ i ] >= 0x30 && srcChars[ i ] <= 0x39 ) {
                result.append( srcChars[ i ] );
            }
        }
        return result.toString();
    }

    /**
     * 指数のサイズに従ってスペース文字のみからなる文字列を返します。
     *
     * @param size 指数
     * @return スペース文字のみからなる文字列
     */
    public static String createSpace( int size ) {
        StringBuffer ret = new StringBuffer( size );
        for ( int i = 0; i < size; i++ ) {
            ret.append( ' ' );
        }
        return ret.toString();
    }

    /**
     * Appends to the caller's buffer in place instead of building a new string, for callers
     * already assembling output in a StringBuffer.
     */
    public static void createSpace( StringBuffer sb, int size ) {
        for ( int i = 0; i < size; i++ ) {
            sb.append( ' ' );
        }
    }

    /**
     * Produces a complete double-quoted JSON string literal; null and empty input both yield the
     * two-character literal "".
     */
    public static String toJSONString( String str ) {
        if ( str == null || str.length() == 0 ) {
            return "\"\"";
        }
        char c = 0;
        int i;
        int len = str.length();
        StringBuffer sb = new StringBuffer( len + 4 );
        String t;

        sb.append( '"' );
        for ( i = 0; i < len; i += 1 ) {
            // The previous character is kept so a slash is escaped only when it follows '<',
            // turning "</" into "<\/" while other slashes pass through unchanged.
            char b = c;
            c = str.charAt( i );
            switch ( c ) {
                case '\\':
                case '"':
                    sb.append( '\\' );
                    sb.append( c );
                    break;
                case '/':
                    if ( b == '<' ) {
                        sb.append( '\\' );
                    }
                    sb.append( c );
                    break;
                case '\b':
                    sb.append( "\\b" );
                    break;
                case '\t':
                    sb.append( "\\t" );
                    break;
                case '\n':
                    sb.append( "\\n" );
                    break;
                case '\f':
                    sb.append( "\\f" );
                    break;
                case '\r':
                    sb.append( "\\r" );
                    break;
                default:
                    if ( c < ' ' || ( c >= '\u0080' && c < '\u00a0' ) ||
                            ( c >= '\u2000' && c < '\u2100' ) ) {
                        // Left-pads the hex code with zeros and keeps the last four digits: 0x1
                        // gives "0001" and 0x2028 gives "0002028" then "2028".
                        t = new StringBuffer().append( "000" ).append( Integer.toHexString( c ) ).toString();
                        sb.append( new StringBuffer().append( "\\u" ).append( t.substring( t.length() - 4 ) ).toString() );
                    } else {
                        sb.append( c );
                    }
            }
        }
        sb.append( '"' );
        return sb.toString();
    }


    /**
     * Arrays, including primitive ones via reflection, return the string of their first element
     * only; a null object, an empty array or a null first element all return null.
     */
    public static String getStringValue( Object obj ) {
        if ( obj == null ) {
            return null;
        }
        if ( obj.getClass().isArray() ) {
            if ( java.lang.reflect.Array.getLength( obj ) == 0 ) {
                return null;
            }
            Object first = java.lang.reflect.Array.get( obj, 0 );
            if ( first == null ) return null;
            return first.toString();
        } else {
            return obj.toString();
        }
    }

    public static String[] getObjectToStringArray( Object obj ) {
        if ( obj == null ) {
            return new String[ 0 ];
        }
        String[] results = null;
        // A String[] is returned as the same array instance, so changes made by the caller reach
        // the argument.
        if ( obj instanceof String[] ) {
            results = String[].class.cast( obj );
        } else if ( obj instanceof Object[] ) {
            Object[] objs = Object[].class.cast( obj );
            results = new String[ objs.length ];
            for ( int i = 0; i < objs.length; i++ ) {
                if ( objs[ i ] == null ) {
                    results[ i ] = null;
                } else {
                    results[ i ] = objs[ i ].toString();
                }
            }
        } else {
            results = new String[ 1 ];
            if ( obj instanceof String ) {
                results[ 0 ] = String.class.cast( obj );
            } else {
                results[ 0 ] = obj.toString();
            }
        }
        return results;
    }

    /**
     * Treats both null and the empty string as missing and substitutes the fallback.
     */
    public static String fixNull( final String target, final String fix ) {
        if ( target == null || "".equals( target ) ) {
            return fix;
        }
        return target;
    }

    /**
     * Strips only space characters, not tabs or other whitespace, before splitting, so " a, b "
     * with regex "," gives "a" and "b". For an array, each non-null element is split and all
     * pieces are joined in order into one result; null elements are skipped.
     */
    public static String[] trimAndSplit( final Object obj, final String regex ) {
        if ( obj == null ) {
            return new String[]{};
        }
        if ( obj.getClass().isArray() ) {
            Object[] values = Object[].class.cast( obj );
            final List result = new ArrayList();
            for ( int i = 0; i < values.length; i++ ) {
                if ( values[ i ] == null ) {
                    continue;
                }
                final String target = values[ i ].toString().replaceAll( "[ ]", "" );
                String[] stmp = target.split( regex );
                for ( int j = 0; j < stmp.length; j++ ) {
                    result.add( stmp[ j ] );
                }
            }
            return ( String[] ) result.toArray( new String[]{} );
        }
        final String target = obj.toString().replaceAll( "[ ]", "" );
        return target.split( regex );
    }
}
