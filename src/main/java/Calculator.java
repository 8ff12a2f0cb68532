import java.util.Stack;

/**
 * Checks and evaluates expressions in two steps. isValid builds postfix and fills numbers, then
 * evaluate runs that postfix, so evaluate depends on the last isValid call.
 */
public final class Calculator
{
    // stacks used to evaluate expression
    private Stack numbers, evalStack;

    // stores result of calc operation (for ans)
    private Complex lastAnswer = null;

    // selects the alternate function name table
    private boolean useAltNames;


    // define variable names and values
    private final String[] constantNames =
    {
        "pi", "e", "ans", "a", "i"
    };

    /**
     * Entries 2 (ans) and 4 (i) are not read from here; preprocess inserts lastAnswer and 0+1i for
     * those names instead.
     */
    private double[] constantValues =
    {
        Math.PI, Math.E, 0, 0, 0
    };

    // function names currently in use
    private String[] activeNames = null;

    // define function names
    private final String[] functionNames =
    {
        "asin", "acos", "sin", "cos", "actg", "atan", "ctg", "tan", "ln", "re", "im", "fact", "TEMP4", "sh", "ch", "cth", "th", "abs", "exp", "log", "TEMP5", "TEMP6", "TEMP7", "sqrt"
    };

    // alternate function names
    private final String[] altFunctionNames =
    {
        "TEMP10", "TEMP11", "sin", "TEMP12", "TEMP13", "TEMP14", "TEMP14", "TEMP15", "TEMP16", "TEMP17", "TEMP18", "TEMP19", "TEMP20", "TEMP21", "TEMP22", "TEMP23", "TEMP24", "TEMP25", "TEMP26", "TEMP27", "TEMP28", "TEMP29", "TEMP30", "TEMP31"
    };


    // define characters for functions
    private final char[] tokenChars =
    {
        0x690, 0x691, 0x692, 0x693, 0x694, 0x695, 0x696, 0x697, 0x698, 0x699, 0x69a, 0x69b,
        0x69c, 0x69d, 0x69e, 0x69f, 0x6a0, 0x6a1, 0x6a2, 0x6a3, 0x6a4, 0x6a5, 0x6a6, 0x6a7
    };

    // define precedence table for shunting algorithm
    // rows: class of stack top, columns: class of input token
    // (0 end/empty, 1 '+', 3 '*', 6 '(', 7 ')' or function on stack, 8 function, 9 number)
    // actions: 1 shift, 2 reduce, 3 match, 4 accept, 5 and 7 error, 6 copy input
    private final byte[][] precedenceTable =
    {
        /* empty */
        {
            4, 1, 1, 1, 1, 1, 1, 5, 1, 6
        },
        /* plus */
        {
            2, 2, 2, 1, 1, 1, 1, 2, 1, 6
        },
        /* unused */
        {
            2, 2, 2, 1, 1, 1, 1, 2, 1, 6
        },
        /* mul  */
        {
            2, 2, 2, 2, 2, 1, 1, 2, 1, 6
        },
        /* unused */
        {
            2, 2, 2, 2, 2, 1, 1, 2, 1, 6
        },
        /* unused */
        {
            2, 2, 2, 2, 2, 2, 1, 2, 7, 6
        },
        /* led  */
        {
            5, 1, 1, 1, 1, 1, 1, 3, 1, 6
        },
        /* fun  */
        {
            2, 2, 2, 2, 2, 2, 1, 2, 7, 6
        }
    };

    // holds compressed form of expression
    private String postfix = "";

    public Calculator()
    {
        // init vars, tables
        numbers = new Stack();
        evalStack = new Stack();
        lastAnswer = new Complex(0, 0);
    }

    public final void setAnswer(Complex a)
    {
        // save value to ans variable
        lastAnswer = a;
    }

    /**
     * Returns false for any input the table rejects or that throws while parsing, such as a
     * literal like "1.2.3" that parseDouble refuses, or an empty expression that leaves nothing to
     * pop.
     */
    public final boolean isValid(String expr)
    {
        // expr is expression to be tested
        // returns true if expr is a legal expr
        StringBuffer buf = new StringBuffer();

        Stack s = new Stack();

        int accept = 0;
        int reject = 0;

        boolean result = false;

        try
        {
            String originalQuery = preprocess(expr);

            while (accept == 0 && reject == 0)
            {
                // Each step consumes input, pops the stack or ends the loop, so it terminates. A
                // character with no class gives -1, which indexes outside the table, and that
                // exception makes the result false. Example: "sin(2)" becomes f(0); the parser
                // shifts f, shifts '(', copies 0, matches ')', then reduces f at the end, giving
                // postfix "0f".
                switch (precedenceTable[stackPrecedence(s)][tokenClass(originalQuery)])
                {
                    case 1: // shift

                        // The original character is pushed, not its mapped class, so the specific
                        // function reaches the postfix.
                        s.push(new Character(originalQuery.charAt(0)));

                        originalQuery = originalQuery.substring(1);

                        break;

                    case 2: // reduce

                        // The table only asks for a reduce when the stack is non-empty, so this
                        // pop always has an element.
                        buf.append(((Character) (s.pop())).charValue());

                        break;

                    case 3: // match

                        // Drops the '(' that this ')' closes; neither bracket reaches the postfix.
                        s.pop();

                        originalQuery = originalQuery.substring(1);

                        break;

                    case 4: // accept

                        accept = 1;

                        break;

                    case 5: // error

                        reject = 1;

                        break;

                    case 6: // copy input

                        buf.append(originalQuery.charAt(0));

                        originalQuery = originalQuery.substring(1);

                        break;

                    case 7: // error

                        reject = 1;

                        break;
                }
            }

            // postfix is stored even when the input is rejected.
            postfix = buf.toString();

            result = reject == 0 && validatePostfix();


            if (buf.toString().indexOf('-') != -1 || buf.toString().indexOf('/') != -1 || buf.toString().indexOf('^') != -1 || buf.toString().indexOf('*') != -1)
            {
                result = false;
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        finally
        {
            return result;
        }
    }

    private int tokenClass(String token)
    {
        // End of input is class 0, which pairs with an empty stack to accept.
        if (token.compareTo("") == 0)
        {
            return 0;
        }

        switch (mapToken(token.charAt(0)))
        {
            case '(':

                return 6;

            case ')':

                return 7;

            case '+':

                return 1;

            case '*':

                return 3;

            case 'f':

                return 8;

            // '0' is the marker preprocess leaves for every number and constant.
            case '0':

                return 9;
        }

        return -1;
    }

    /**
     * Used only for classifying; callers keep the original character.
     */
    private char mapToken(char arg)
    {
        // function chars map to 'f'

        for (int count = 0; count < tokenChars.length; count++)
        {
            if (arg == tokenChars[count])
            {
                return 'f';
            }
        }

        return arg;
    }

    private int stackPrecedence(Stack s)
    {
        if (s.isEmpty())
        {
            return 0;
        }

        switch (mapToken(((Character) (s.peek())).charValue()))
        {
            case '(':

                return 6;

            case '+':

                return 1;

            case '*':

                return 3;

            case 'f':

                return 7;
        }

        return -1;
    }

    /**
     * Turns the text into one character per token. Each function name becomes its tokenChars
     * entry, and each number or constant becomes '0'. The values go into numbers in the same
     * left-to-right order.
     */
    private String preprocess(String expr)
    {
        // parse operands, operators, functions
        // attempt to reduce run-time clutter
        String compString = expr;

        int matchIndex = 0, position = 0;

        // choose the function name table
        activeNames = useAltNames ? altFunctionNames : functionNames;

        // each expression starts with no operands of its own
        numbers.removeAllElements();

        // Lower-casing first lets names match whatever their case.
        compString = expr.toLowerCase();

        // remove spaces
        while (true)
        {
            if ((matchIndex = compString.indexOf(' ')) != -1)
            {
                compString = compString.substring(0, matchIndex) + compString.substring(matchIndex + 1);
            }
            else
            {
                break;
            }
        }

        // replace functions in our expr with single chars
        //    directed by parallel array tokenChars
        for (int count = 0; count < activeNames.length; count++)
        {
            // Longer names come before their suffixes ("asin" before "sin", "actg" before "ctg",
            // "atan" before "tan", "cth" before "th"), so a suffix never splits a longer name.
            // Both name tables must stay the same length as tokenChars.
            while ((matchIndex = compString.indexOf(activeNames[count])) != -1)
            {
                compString = compString.substring(0, matchIndex) + tokenChars[count] + compString.substring(matchIndex + activeNames[count].length());
            }
        }

        // extract numbers from composite string
        for (int count = 0; count < compString.length(); count++)
        {
            // Function names are already single characters here, so digits come only from
            // literals.
            if (("1234567890").indexOf(compString.charAt(count)) != -1)
            {
                // determine highest position
                //   of int or decimal
                for (position = count + 1; position < compString.length() && ("1234567890.").indexOf(compString.charAt(position)) != -1; position++)
                {
                    ;
                }

                // get substring, parse out value for number
                String substr = compString.substring(count, position);

                double value = Double.parseDouble(substr);

                // The whole literal collapses to one '0', and the loop resumes just past it.
                compString = compString.substring(0, count) + '0' + compString.substring(position);

                // checks if number is negative, process accordingly
                if ((count > 1 && compString.charAt(count - 1) == '-' && compString.charAt(count - 2) == '(') || (count == 1 && compString.charAt(0) == '-'))
                {
                    // A number preceded by "(-", or by a '-' at the very start, is negated and its
                    // '-' removed. For example, "-5+1" gives "0+1" with -5. count-- keeps the
                    // index on the '0' after the shift.
                    value = -value;

                    compString = compString.substring(0, count - 1) + compString.substring(count);

                    count--;
                }

                // push value onto stack
                numbers.addElement(new Complex(value, 0));
            }
        }

        // insert constants
        for (int count = 0; count < constantNames.length; count++)
        {
            // Constants are replaced after functions and numbers, so the "e" in "exp" and the "i"
            // in "sin" are already gone. "ans" is handled before "a".
            while (true)
            {
                matchIndex = compString.indexOf(constantNames[count]);

                if (matchIndex == -1)
                {
                    break;
                }

                compString = compString.substring(0, matchIndex) + '0' + compString.substring(matchIndex + constantNames[count].length());
                
                // Counting the '0' markers to the left of the match gives the constant's slot in
                // numbers. For example, "2+pi" becomes "0+0", and pi is inserted at index 1, after
                // 2.
                position = 0;
                
                // compute index within numbers
                for (int counter = 0; counter < matchIndex; counter++)
                {
                    if (compString.charAt(counter) == '0')
                    {
                        position++;
                    }
                }

                // push constant onto stack
                numbers.insertElementAt(
                    (count == 4 ? new Complex(0, 1) : ((count == 2) ? lastAnswer : new Complex(constantValues[count], 0))), position);
            }
        }

        return compString;
        // end constant insertion loop
    }

    // end preprocess

    private boolean validatePostfix()
    {
        // executes expr to check that the stack balances
        // *** as opposed to actual evaluation ***
        this.evalStack.removeAllElements();

        // index into numbers
        int numberIndex = 0;

        char tempChar;

        Complex x, y;

        // unpack representation
        // ugly bulk of block is massive switch
        for (int count = 0; count < postfix.length(); count++)
        {
            // Only stack depth matters here. '0' and 'x' push one value, binary operators pop two
            // and push one, and any function character pops one and pushes one back.
            tempChar = postfix.charAt(count);

            // switch L1
            if (tempChar == '0')
            {
                // push singular number onto eval stack
                evalStack.addElement(numbers.elementAt(numberIndex++));
            }
            else if (tempChar == 'x')
            {
                // push placeholder for variable
                evalStack.addElement(new Complex(1, 0));
            }
            else
            {
                // handle function
                x = (Complex) (this.evalStack.pop());

                // switch L2
                // complex math handling used
                switch (tempChar)
                {
                    case '^':

                        y = (Complex) (this.evalStack.pop());

                        x = ComplexMath.add(x, y);

                        break;

                    case '/':

                        y = (Complex) (this.evalStack.pop());

                        x = ComplexMath.add(x, y);

                        break;

                    case '*':

                        y = (Complex) (this.evalStack.pop());

                        x = ComplexMath.add(x, y);

                        break;

                    case '+':

                        y = (Complex) (this.evalStack.pop());

                        x = ComplexMath.add(x, y);

                        break;

                    case '-':

                        y = (Complex) (this.evalStack.pop());

                        x = ComplexMath.add(x, y);

                        break;
                }

                // switch L2 end

                this.evalStack.addElement(x);
            }
        }

        // unpack remaining expr result
        this.evalStack.pop();

        // After the final pop the stack must be empty, meaning the postfix left exactly one value.
        // An empty postfix throws on that pop, and isValid reports false.
        return this.evalStack.empty();
    }

    /**
     * numbers is read in the order the '0' markers appear. That order matches the input, because
     * the parser copies numbers straight to the postfix.
     */
    public final Complex evaluate()
    {
        // executes expr
        this.evalStack.removeAllElements();

        // index into numbers
        int numberIndex = 0;

        char tempChar;

        Complex x;

        FlagHolder domainError = new FlagHolder(false);

        // unpack representation
        // ugly bulk of block is massive switch
        for (int count = 0; count < postfix.length(); count++)
        {
            tempChar = postfix.charAt(count);

            // switch L1
            if (tempChar == '0')
            {
                // push singular number onto eval stack
                evalStack.addElement(numbers.elementAt(numberIndex++));
            }
            else
            {
                // handle function
                x = (Complex) (this.evalStack.pop());

                // switch L2
                // complex math handling used
                switch (tempChar)
                {
                    case '+':

                        // Pops the second operand; the order does not matter for addition.
                        x = ComplexMath.add(x, (Complex) (this.evalStack.pop()));

                        break;

                    // Each case value is the tokenChars entry that preprocess substituted for the
                    // function name at the same index.
                    case 0x692:

                        x = ComplexMath.sin(x);

                        break;

                    case 0x693:

                        x = ComplexMath.cos(x);

                        break;

                    case 0x699:

                        x = new Complex(x.getReal(), 0);

                        break;

                    case 0x69a:

                        x = new Complex(0, x.getImag());

                        break;

                    case 0x6a1:

                        x = new Complex(x.getMagnitude(), 0);

                        break;

                    case 0x6a2:

                        x = ComplexMath.exp(x);

                        break;

                    case 0x6a7:

                        x = ComplexMath.sqrt(x);

                        break;

                    // a function with no evaluation here gives no result
                    default:

                        domainError.setFlag(true);

                        break;
                }

                // switch L2 end
                this.evalStack.addElement(x);
            }

            // switch L1 end
        }

        // unpack remaining expr result
        Complex result = (Complex) (this.evalStack.pop());

        if (domainError.getFlag())
        {
            return null;
        }
        else
        {
            return result;
        }
    }

    // end evaluate
}
