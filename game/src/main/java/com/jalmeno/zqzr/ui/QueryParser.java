/*
 * Splits a query such as "a=1&b=2" into QueryParam entries appended to params, which grows
 * growStep slots at a time. parse scans once, collecting characters in one CharBuilder that holds
 * the name first and then the value; "=" ends the name and "&" or the last character ends the
 * entry. Names keep only letters, digits, "-" and "_", values keep any character, and a backslash
 * keeps the next character in either.
 */
package com.jalmeno.zqzr.ui;

final class QueryParser
{
    int count = 0;
    QueryParam[] params = new QueryParam[0];
    int growStep = 32;

    /**
     * Appends without resetting count, so two parse calls on one parser collect both queries; an
     * empty query adds nothing.
     */
    public final QueryParser parse(String query) {
        QueryParam entry;
        CharBuilder nameBuf = new CharBuilder();
        nameBuf.chunkSize = 256;
        boolean escaped = false;
        boolean hasValue = false;
        boolean equalsSeen = false;
        boolean reverseFlag = false;
        String pendingName = "";
        String pendingValue = "";
        // true once the name part of the current entry has been read
        boolean inValue = false;
        int i = 0;
        while (i < query.length()) {
            boolean endOfValue = false;
            boolean endOfName = false;
            char current = query.charAt(i);
            // An escaped character is kept even in a name, where the filter below would otherwise
            // drop it.
            if (escaped) {
                escaped = false;
                nameBuf.append(current);
            } else if (current == '&') {
                endOfName = true;
                endOfValue = true;
            } else if (current == '=') {
                endOfValue = true;
                equalsSeen = true;
            } else if (current == '@') {
                if(inValue){
                    nameBuf.append(current);
                }else if(nameBuf.length == 0){
                    reverseFlag = true;
                }
            } else if (current == '\\') {
                escaped = true;
            } else if (inValue || (current == '-') || (current == '_') || (current >= '0' && current <= '9') ||
                       (current >= 'A' && current <= 'Z') || (current >= 'a' && current <= 'z')) {
                nameBuf.append(current);
            }
            if (i == query.length() - 1) {
                endOfValue = true;
                endOfName = true;
                // A trailing backslash in a value is kept literally: "a=x\" gives value "x\".
                if (escaped && inValue) {
                    nameBuf.append('\\');
                }
                // For "a==" the second "=" finds an empty buffer at the end, giving entry a with
                // value "" and valueSet true.
                if (equalsSeen && nameBuf.length == 0) {
                    hasValue = true;
                }
            }
            if (endOfValue) {
                if (!inValue) {
                    pendingName = nameBuf.build();
                    nameBuf.reset();
                    // An empty name leaves inValue false, so nothing is stored at endOfName; the
                    // stray "&" in "&b=1" is skipped.
                    inValue = pendingName.length() > 0;
                    endOfValue = false;
                } else {
                    pendingValue = nameBuf.build();
                    nameBuf.reset();
                    hasValue = true;
                    endOfValue = false;
                }
            }
            if (endOfName) {
                endOfName = false;
                if (!inValue) {
                    // i must be advanced before continue, or the loop would rescan the same
                    // character forever.
                    i++;
                    continue;
                }
                if (this.count == Util.arrayLength(this.params)) {
                    this.params = (QueryParam[]) Util.resizeArray(this.params, Util.arrayLength(this.params) + this.growStep, QueryParam.class);
                }
                QueryParam[] qpArr = this.params;
                int qpIdx = this.count;
                entry = new QueryParam();
                entry.name = pendingName;
                entry.value = pendingValue;
                entry.valueSet = hasValue;
                entry.prefixed = reverseFlag;
                qpArr[qpIdx] = entry;
                this.count += 1;
                // Per-entry state is cleared so the next name starts from scratch.
                pendingName = "";
                pendingValue = "";
                inValue = false;
                hasValue = false;
                reverseFlag = false;
            }
            i++;
        }
        return this;
    }
}
