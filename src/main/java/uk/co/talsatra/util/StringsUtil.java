package uk.co.talsatra.util;

import java.util.ArrayList;
import java.util.List;

/** *************************************************************************************
 *
 *	Title:	StringsUtil
 *	Purpose:	provides static methods for string manipulation
 *
 *
 ****************************************************************************************/

public class StringsUtil
{

    /**
     * Replace all occurrences of toBeReplaced with replaceWith in wholeString
     * case is important
     *
     *@param	wholeString to be searched
     *@param toBeReplaced string which is to be replaced
     *@param	replaceWith new string which replaces toBeReplaced string
     */
    public static String replace(String wholeString,
                                 String toBeReplaced, String replaceWith)
    {
        // Search resumes just past the inserted text, so replaceWith is never rescanned. Replacing
        // "a" with "aa" in "a" gives "aa", and replace("a.b.c", ".", "-") gives "a-b-c".
        int index = 0;
        for (index = wholeString.indexOf(toBeReplaced, index);
             index != -1;
             index = wholeString.indexOf(toBeReplaced,
                                         index + replaceWith.length()))
        {
            // Each match builds a new wholeString, and the next indexOf searches that rebuilt
            // string.
            wholeString = wholeString.substring(0, index) + replaceWith
                          + wholeString.substring(index + toBeReplaced.length());
        }
        return wholeString;
    }



    /**
     * Replace all occurrences of toBeReplaced with replaceWith in wholeString
     * case is not important
     *
     *@param	wholeString to be searched
     *@param toBeReplaced string which is to be replaced
     *@param	replaceWith new string which replaces toBeReplaced string
     */
    public static String replaceIgnoreCase(String wholeString,
                                           String toBeReplaced, String replaceWith)
    {
        int index = 0;
        // Matches are found in lower-cased copies, but the cut positions are applied to the
        // original, so this relies on toLowerCase not changing the string length.
        String lcToBeReplaced = toBeReplaced.toLowerCase();
        String lcWholeString = wholeString.toLowerCase();
        for (index = lcWholeString.indexOf(lcToBeReplaced, index);
             index != -1;
             index = lcWholeString.indexOf(lcToBeReplaced, index + replaceWith.length()))
        {
            wholeString = wholeString.substring(0, index)
                          + replaceWith
                          + wholeString.substring(index + toBeReplaced.length());
            // The lower-cased copy is rebuilt after every substitution because the replacement
            // shifts the positions of everything after it. replaceIgnoreCase("Cat cAT", "cat",
            // "dog") gives "dog dog".
            lcWholeString = wholeString.toLowerCase();
        }
        return wholeString;
    }


    /**
     * Replace first occurrence of toBeReplaced with replaceWith in wholeString
     * case is important
     *
     *@param	wholeString to be searched
     *@param toBeReplaced string which is to be replaced
     *@param	replaceWith new string which replaces toBeReplaced string
     */
    public static String replaceFirstOccurence(String wholeString,
                                               String toBeReplaced, String replaceWith)
    {
        int index = 0;

        // Only the first match is replaced; with no match the input comes back unchanged.
        index = wholeString.indexOf(toBeReplaced, index);
        if (index != -1)
        {
            wholeString = wholeString.substring(0, index)
                          + replaceWith
                          + wholeString.substring(index + toBeReplaced.length());

        }
        return wholeString;
    }


    /**
     * Divides the String in parts so that number of characters n any divided part
     * is less than maxChars it preserves whole word in a part.
     *@params: 	stringToBeBroken :	The String whihc is to be divided
     			maxChars : the maximum characters allowed in each devided part
     *@return List stringTokens each token is at maximum of size maxChars
     */

    public static List divideInParts(String stringToBeBroken, int maxChars)
    {

        List parts = new ArrayList();
        String brokenWithIncompleteWord = null;
        String brokenWithCompleteWord = null;
        int completeBreakingIndex = -1;

        // An empty string or maxChars below 1 yields an empty list; a null string throws
        // NullPointerException.
        if (maxChars < 1 || stringToBeBroken.equals(""))
        {
            return parts;
        }

        // Example: "hello world foo" with maxChars 8 gives ["hello", "world", "foo"]. The first
        // slice "hello wo" would split "world", so the cut moves back to the space at index 5.
        int endIndex = stringToBeBroken.length() > maxChars ? maxChars : stringToBeBroken.length();

        while (!stringToBeBroken.equals(""))
        {

            // breaking String upto maxChars
            brokenWithIncompleteWord = stringToBeBroken.substring(0, endIndex);

            // swapping the the part such that whole word could not be separated in broking
            if (endIndex != stringToBeBroken.length()
                    && !Character.isWhitespace(stringToBeBroken.charAt(endIndex)))
            {
                // The character at endIndex is not whitespace, so the cut falls inside a word.
                // Back up to the last whitespace in the slice, and that word starts the next part.
                completeBreakingIndex = getLastWhiteSpaceIndex(brokenWithIncompleteWord);
                // In case this word is longer than maxChars there will be no whitespace
                if (completeBreakingIndex == -1)
                {
                    // A word longer than maxChars leaves no whitespace in the slice and is cut
                    // hard at maxChars.
                    brokenWithCompleteWord = brokenWithIncompleteWord;
                    completeBreakingIndex = endIndex;
                }
                else
                {
                    // If the input begins with whitespace and the slice has no other whitespace,
                    // the break index is 0 and this adds an empty part.
                    brokenWithCompleteWord = stringToBeBroken.substring(0, completeBreakingIndex).trim();
                }

            }
            else
            {
                // The cut already lands on whitespace or at the end, so the slice holds whole
                // words; trim drops the whitespace at its edges.
                brokenWithCompleteWord = brokenWithIncompleteWord.trim();
                completeBreakingIndex = endIndex;
            }

            // adding part to the List
            parts.add(brokenWithCompleteWord);

            // Saving in stringToBeBroken the remaining part of the string to be broken
            stringToBeBroken = stringToBeBroken.substring(completeBreakingIndex).trim();
            // The remainder was trimmed above, so the next slice starts at a word and is capped at
            // what is left.
            endIndex = stringToBeBroken.length() > maxChars ? maxChars : stringToBeBroken.length();

        }
        return parts;
    }


    // Helping Method

    public static int getLastWhiteSpaceIndex(String string)
    {

        // Returns the index of the last whitespace character, or -1 when there is none or the
        // string is empty. "ab cd" gives 2.
        int index = string.length() - 1;
        char ch;

        if (index >= 0)
        {
            // The short-circuit stops the decrement on a whitespace character, so index points at
            // it. Running past index 0 leaves -1.
            do
            {
                ch = string.charAt(index);
            }
            while (!Character.isWhitespace(ch) && --index >= 0);
        }

        return index;
    }


    /**
     * Builds the transmittable messages from the argument array of strings,
     * inserting a new line between components.
     *@param messageComps: Array of string to be combined for messaging
     *@return List of transmittable messages
     */

    public static List giveSmsTransmittables(String[] messageComps)
    {
        // By default it will add new line after every component
        return giveSmsTransmittables(messageComps, true);
    }


    /**
     * Builds the transmittable messages from the argument array of strings.
     * Currently all components are concatenated into a single message.
     *@param messageComps: Array of string to be combined for messaging
     *@param autoNewlineInsertion: whether to automatically add new line character between
     * 	string components
     *@return List of transmittable messages
     */

    public static List giveSmsTransmittables(String[] messageComps, boolean autoNewlineInsertion)
    {
        int currentIndex = 0;
        int indexOfTransmitted = -1;
        int size = 0;
        boolean concatenate = true;
        String transmittableMessage = null;
        List transmittables = new ArrayList();


        // concatenate is fixed to true, so the list always holds exactly one message joining every
        // component. An empty array gives one empty string.
        if (concatenate)
        {
            // concatStrings trims the caller's array elements in place.
            transmittables.add(concatStrings(messageComps, 0, messageComps.length - 1, autoNewlineInsertion));
        }
        else
        {
            // Put the components in a transmittable list one by one untill exceed 160 charactesr
            // then save transmittable message for further processing
            for (; currentIndex < messageComps.length; currentIndex++)
            {

                size += messageComps[currentIndex].length();

                if (size > 160)
                {

                    // If 160 reached by the only (larger than 160) string component,
                    // cut it and put rest again in the array messageComps
                    if ((currentIndex - indexOfTransmitted) == 1)
                    {

                        List transmittableParts = StringsUtil.divideInParts(messageComps[currentIndex], 160);
                        String lastPart = (String) transmittableParts.remove(transmittableParts.size() - 1);
                        transmittables.addAll(transmittableParts);

                        // Now putting remaining part in remainingComps array for further divisilen
                        String[] remainingComps = new String[messageComps.length - currentIndex];
                        // The first component may contain affetcted whitespace
                        remainingComps[0] = lastPart.length() == 160 ? lastPart : lastPart + " ";
                        System.arraycopy(messageComps, currentIndex + 1, remainingComps, 1, messageComps.length - currentIndex - 1);
                        transmittables.addAll(giveSmsTransmittables(remainingComps));
                        break;
                    }


                    transmittableMessage = concatStrings(messageComps, indexOfTransmitted + 1, currentIndex - 1, false);
                    // Add only if there is len components contributing in the message
                    // (it happen if the last component is of more than 160 length)
                    if (!transmittableMessage.equals("") && !isWhiteSpace(transmittableMessage))
                    {
                        transmittables.add(transmittableMessage);
                    }
                    indexOfTransmitted = currentIndex - 1;
                    size = 0;
                    currentIndex--;
                }
                else if (currentIndex == (messageComps.length - 1))
                {

                    transmittableMessage = concatStrings(messageComps, indexOfTransmitted + 1, currentIndex, false);

                    // Add only if there is len components contributing in the message
                    // (it happen if the last component is of more than 160 length)
                    if (!transmittableMessage.equals("") && !isWhiteSpace(transmittableMessage))
                    {
                        transmittables.add(transmittableMessage);
                    }
                }

            }
        }

        return transmittables;
    }



    // Concatenate Strings lying between "startIndex" and "endIndex" of the arry "comps"
    public static String concatStrings(String[] comps, int startIndex, int endIndex, boolean insertNewline)
    {
        int index = startIndex;
        String concatenatedString = "";

        // Every element of comps is trimmed in place, not only the startIndex..endIndex range, so
        // the caller's array is altered.
        trimTheStrings(comps);

        // Both ends are inclusive; an endIndex below startIndex yields an empty string.
        for (; index <= endIndex; index++)
        {
            // Need to add a new line before each component if insertNewline is true
            // if it is the first section dont insert new line character
            if (concatenatedString.equals("") || !insertNewline || comps[index].equals(""))
            {
                // No newline goes before the first non-empty text or before an empty component, so
                // blank components add no blank lines: {"a", "", "b"} gives "a\nb".
                concatenatedString = concatenatedString.concat(comps[index]);
            }
            else
            {
                concatenatedString = concatenatedString.concat("\n" + comps[index]);
            }
        }

        return concatenatedString.trim();
    }


    public static void trimTheStrings(String[] strings)
    {
        for (int i = 0; i < strings.length; i++)
        {
            // A null element throws NullPointerException here.
            strings[i] = strings[i].trim();
        }
    }

    public static boolean isWhiteSpace(String s)
    {

        // An empty string counts as whitespace and returns true.
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isWhitespace(s.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    public static boolean hasWhiteSpace(String s)
    {

        // An empty string has no whitespace and returns false.
        for (int i = 0; i < s.length(); i++)
        {
            if (Character.isWhitespace(s.charAt(i)))
            {
                return true;
            }
        }

        return false;
    }


}
