#!/bin/sh
# Writes the R class of each unpacked AAR (a folder with R.txt and AndroidManifest.xml) into $1,
# as Android's build would from the merged resources. The AARs list their ids as 0, so each
# (type, name) gets one id here, the same in every library; styleable arrays stay as listed.
out=$1; shift
for dir in "$@"; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  printf '%s\t' "$pkg"; tr '\n' '\v' < "$dir/R.txt"; echo
done | awk -F'\t' -v out="$out" '
{
  pkg = $1; n = split($2, lines, "\v"); file = out "/" pkg; gsub(/\./, "/", file)
  system("mkdir -p " file); file = file "/R.java"
  delete body; delete order; m = 0
  for (i = 1; i <= n; i++) {
    split(lines[i], f, " "); if (f[2] == "") continue
    if (f[1] == "int[]") { v = lines[i]; sub(/^[^{]*/, "", v); line = "public static int[] " f[3] " = " v ";" }
    else if (f[2] == "styleable") line = "public static int " f[3] " = " f[4] ";"
    else { key = f[2] "/" f[3]; if (!(key in ids)) ids[key] = sprintf("0x7e%02x%04x", index("anim animator attr bool color dimen drawable font id integer layout string style xml", f[2]) % 256, ++count[f[2]]); line = "public static int " f[3] " = " ids[key] ";" }
    if (!(f[2] in body)) order[++m] = f[2]
    body[f[2]] = body[f[2]] "        " line "\n"
  }
  print "package " pkg ";\n\npublic final class R {" > file
  for (i = 1; i <= m; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]] > file
  print "}" > file; close(file)
}'
