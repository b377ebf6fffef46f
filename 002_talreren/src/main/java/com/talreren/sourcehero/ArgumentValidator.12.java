package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Option counters used here and declared elsewhere in this class:
//   int countServer(String[] tokens)
//   int countProxyOption(String[] tokens)
//   int countPort(String[] tokens)
//   int countProxyServer(String[] tokens)
//   int countProxyPort(String[] tokens)
//   int countProxyUser(String[] tokens)
//   int countProxyPassword(String[] tokens)
//   int countRepository(String[] tokens)
//   int countUsername(String[] tokens)
//   int countPassword(String[] tokens)
//   int countProjectOption(String[] tokens)
//   int countComment(String[] tokens)
//   int countWorkdirOption(String[] tokens)
//   int countShareTo(String[] tokens)
//   int countTempdirOption(String[] tokens)
//   int countVerbOption(String[] tokens)
//   int countHelpQuestion(String[] tokens)
//   int countHelp(String[] tokens)
//   int countRecursive(String[] tokens)
//   int countBranch(String[] tokens)
//   int countAuto(String[] tokens)
//   int countMergeable(String[] tokens)
//   int countBinary(String[] tokens)
//   int countNotReadOnly(String[] tokens)
//   int countNoZip(String[] tokens)
public class ArgumentValidator {
   /**
    * Most counters read this list, and the fallback messages allow for it being null or empty.
    */
   String[] args = null;
   /**
    * The mode is static, so it is shared by every instance. Strict mode requires none of the
    * server, account or proxy options and lets none of them through.
    */
   static boolean strictMode = false;
   String proxyType;
   String commandName;
   String optionName;
   String optionValue;
   int optionIndex;
   boolean serverSet;
   boolean proxySet;
   boolean portSet;
   boolean proxyServerSet;
   boolean proxyPortSet;
   boolean proxyUserSet;
   boolean proxyPasswordSet;
   boolean repositorySet;
   boolean usernameSet;
   boolean passwordSet;
   boolean projectSet;
   boolean commentSet;
   boolean workdirSet;
   boolean shareToSet;
   boolean tempdirSet;
   boolean noZipSet;
   boolean verbSet;

   private String[] extraArgs;

   // Checks the options of a share command; the first problem found is written to error.
   boolean shareProject(String[] tokens, PrimitiveHolder error) {
      int projectOptionCount = this.countProjectOption(tokens);
      int shareToOptionCount = this.countShareTo(this.args);
      int noZipCount = this.countNoZip(this.args);
      int verbOptionCount = this.countVerbOption(this.args);
      int tempdirOptionCount = this.countTempdirOption(this.args);
      int branchCount = this.countBranch(this.args);
      int recursiveCount = this.countRecursive(this.args);
      int commentCount = this.countComment(this.args);
      int questionCount = this.countHelpQuestion(this.args);
      int helpCount = this.countHelp(this.args);
      // a single help option is always accepted
      if (questionCount + helpCount == 1) {
         return true;
      }

      if (strictMode) {
         if (projectOptionCount == 1 &&
                 shareToOptionCount == 1 &&
                 noZipCount < 2 &&
                 tempdirOptionCount < 2 &&
                 verbOptionCount < 2 &&
                 commentCount < 2 &&
                 branchCount < 2 &&
                 recursiveCount < 2 &&
                 questionCount + helpCount < 2 &&
                 2 * (2 + commentCount + tempdirOptionCount) + noZipCount + verbOptionCount + branchCount + recursiveCount + questionCount + helpCount == tokens.length) {
            return true;
         }

         // Checks run in this order and only the first failure is reported.
         if (projectOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-prj\"");
         } else if (projectOptionCount > 1) {
            error.setStringValue("The parameter \"-prj\" exists already");
         } else if (shareToOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-shareto\"");
         } else if (shareToOptionCount > 1) {
            error.setStringValue("The parameter \"-shareto\" exists already");
         } else if (noZipCount > 1) {
            error.setStringValue("The parameter \"-nozip\" exists already");
         } else if (tempdirOptionCount > 1) {
            error.setStringValue("The parameter \"-tempdir\" exists already");
         } else if (verbOptionCount > 1) {
            error.setStringValue("The parameter \"-verb\" exists already");
         } else if (commentCount > 1) {
            error.setStringValue("The parameter \"-comment\" exists already");
         } else if (branchCount > 1) {
            error.setStringValue("The parameter \"-branch\" exists already");
         } else if (recursiveCount > 1) {
            error.setStringValue("The parameter \"-r\" exists already");
         } else if (questionCount + helpCount > 1) {
            error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
         } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
            if (this.args != null && this.args.length > 0) {
               error.setStringValue("Invalid parameter:" + this.args[0]);
            } else {
               error.setStringValue("Invalid parameter:" + tokens[0]);
            }
         }

         return false;
      } else {
         // In the other mode the length starts from tokens.length, and the proxy pairs are taken
         // off before the main check.
         int argsLength = tokens.length;
         int proxyOptionCount = this.countProxyOption(this.args);
         int proxyServerCount = this.countProxyServer(this.args);
         int proxyPortCount = this.countProxyPort(this.args);
         int proxyUserCount = this.countProxyUser(this.args);
         int proxyPasswordCount = this.countProxyPassword(this.args);
         // A repeated proxy option fails without writing a message, so error may still be empty
         // for the caller.
         if (proxyOptionCount > 1) {
            return false;
         } else {
            if (proxyOptionCount == 1) {
               // Http and Socks5 accept -puser and -ppwd, while Socks4 accepts only -pserver and
               // -pport. A -puser or -ppwd given with Socks4 is therefore not subtracted and ends
               // in the length mismatch below. proxyType must be non-null whenever one proxy
               // option is present. Any other type returns false without a message.
               if (this.proxyType.compareToIgnoreCase("Http") != 0 && this.proxyType.compareToIgnoreCase("Socks5") != 0) {
                  if (this.proxyType.compareToIgnoreCase("Socks4") != 0) {
                     return false;
                  }

                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  // Each proxy option is a name/value pair. Example: the proxy type, -pserver and
                  // -pport remove 2 * (1 + 1 + 1) = 6 tokens.
                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount);
               } else {
                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  if (proxyUserCount > 1) {
                     error.setStringValue("The parameter \"-puser\" exists already");
                     return false;
                  }

                  if (proxyPasswordCount > 1) {
                     error.setStringValue("The parameter \"-ppwd\" exists already");
                     return false;
                  }

                  // With one -puser and one -ppwd as well, 2 * 5 = 10 tokens are removed. Both are
                  // optional, so a count of zero simply removes nothing.
                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
               }
            }

            int serverCount = this.countServer(this.args);
            int portCount = this.countPort(this.args);
            int usernameCount = this.countUsername(this.args);
            int passwordCount = this.countPassword(this.args);
            int repositoryCount = this.countRepository(this.args);
            // Same length rule, applied after the proxy pairs were taken off. The 7 counts the
            // required -server, -port, -username, -pwd, -repository, -prj and -shareto pairs.
            // Example: those seven pairs plus -comment C and -nozip give 2 * (7 + 1 + 0) + 1 = 17.
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectOptionCount == 1 && shareToOptionCount == 1 && noZipCount < 2 && tempdirOptionCount < 2 && verbOptionCount < 2 && commentCount < 2 && branchCount < 2 && recursiveCount < 2 && questionCount + helpCount < 2 && 2 * (7 + commentCount + tempdirOptionCount) + noZipCount + verbOptionCount + branchCount + recursiveCount + questionCount + helpCount == argsLength) {
               return true;
            } else {
               // Checks run in this order and only the first failing one is reported. A missing or
               // repeated connection option hides problems with any later option.
               if (serverCount == 0) {
                  error.setStringValue("The command requires parameter \"-server\"");
               } else if (serverCount > 1) {
                  error.setStringValue("The parameter \"-server\" exists already");
               } else if (portCount == 0) {
                  error.setStringValue("The command requires parameter \"-port\"");
               } else if (portCount > 1) {
                  error.setStringValue("The parameter \"-port\" exists already");
               } else if (usernameCount == 0) {
                  error.setStringValue("The command requires parameter \"-username\"");
               } else if (usernameCount > 1) {
                  error.setStringValue("The parameter \"-username\" exists already");
               } else if (passwordCount == 0) {
                  error.setStringValue("The command requires parameter \"-pwd\"");
               } else if (passwordCount > 1) {
                  error.setStringValue("The parameter \"-pwd\" exists already");
               } else if (repositoryCount == 0) {
                  error.setStringValue("The command requires parameter \"-repository\"");
               } else if (repositoryCount > 1) {
                  error.setStringValue("The parameter \"-repository\" exists already");
               } else if (projectOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-prj\"");
               } else if (projectOptionCount > 1) {
                  error.setStringValue("The parameter \"-prj\" exists already");
               } else if (shareToOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-shareto\"");
               } else if (shareToOptionCount > 1) {
                  error.setStringValue("The parameter \"-shareto\" exists already");
               } else if (noZipCount > 1) {
                  error.setStringValue("The parameter \"-nozip\" exists already");
               } else if (tempdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-tempdir\" exists already");
               } else if (verbOptionCount > 1) {
                  error.setStringValue("The parameter \"-verb\" exists already");
               } else if (commentCount > 1) {
                  error.setStringValue("The parameter \"-comment\" exists already");
               } else if (branchCount > 1) {
                  error.setStringValue("The parameter \"-branch\" exists already");
               } else if (recursiveCount > 1) {
                  error.setStringValue("The parameter \"-r\" exists already");
               } else if (questionCount + helpCount > 1) {
                  error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
               } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                  if (this.args != null && this.args.length > 0) {
                     error.setStringValue("Invalid parameter:" + this.args[0]);
                  } else {
                     error.setStringValue("Invalid parameter:" + tokens[0]);
                  }
               }

               return false;
            }
         }
      }
   }

   // Checks the options of an add command; the first problem found is written to error.
   boolean addFolder(String[] tokens, PrimitiveHolder error) {
      int projectOptionCount = this.countProjectOption(tokens);
      int workdirOptionCount = this.countWorkdirOption(this.args);
      int tempdirOptionCount = this.countTempdirOption(this.args);
      int noZipCount = this.countNoZip(this.args);
      int verbOptionCount = this.countVerbOption(this.args);
      int commentCount = this.countComment(this.args);
      int recursiveCount = this.countRecursive(this.args);
      int autoCount = this.countAuto(this.args);
      int mergeableCount = this.countMergeable(this.args);
      int binaryCount = this.countBinary(this.args);
      int notReadOnlyCount = this.countNotReadOnly(this.args);
      int questionCount = this.countHelpQuestion(this.args);
      int helpCount = this.countHelp(this.args);
      // a single help option is always accepted
      if (questionCount + helpCount == 1) {
         return true;
      }

      if (strictMode) {
         // Same length rule for the add command. The 2 counts the required -prj and -workdir
         // pairs, and -tempdir and -comment are the only optional pairs; everything else is a
         // one-token flag. At most one of -auto, -mergeable and -bin may appear. Example: -prj P
         // -workdir W -bin -r gives 2 * (2 + 0 + 0) + 2 = 6.
         if (projectOptionCount == 1 && workdirOptionCount == 1 && tempdirOptionCount < 2 && noZipCount < 2 && recursiveCount < 2 && verbOptionCount < 2 && commentCount < 2 && autoCount < 2 && mergeableCount < 2 && binaryCount < 2 && notReadOnlyCount < 2 && questionCount + helpCount < 2 && autoCount + mergeableCount + binaryCount < 2 && 2 * (2 + tempdirOptionCount + commentCount) + noZipCount + verbOptionCount + recursiveCount + autoCount + mergeableCount + binaryCount + notReadOnlyCount + questionCount + helpCount == tokens.length) {
            return true;
         }

         // The exclusive-flag rule is reported before any missing option, so it wins over every
         // other message.
         if (autoCount + mergeableCount + binaryCount > 1) {
            error.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
            return false;
         } else if (projectOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-prj\"");
            return false;
         } else if (projectOptionCount > 1) {
            error.setStringValue("The parameter \"-prj\" exists already");
            return false;
         } else if (workdirOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-workdir\"");
            return false;
         } else if (workdirOptionCount > 1) {
            error.setStringValue("The parameter \"-workdir\" exists already");
            return false;
         } else if (tempdirOptionCount > 1) {
            error.setStringValue("The parameter \"-tempdir\" exists already");
            return false;
         } else if (noZipCount > 1) {
            error.setStringValue("The parameter \"-nozip\" exists already");
            return false;
         } else if (verbOptionCount > 1) {
            error.setStringValue("The parameter \"-verb\" exists already");
            return false;
         } else if (commentCount > 1) {
            error.setStringValue("The parameter \"-comment\" exists already");
            return false;
         } else if (autoCount > 1) {
            error.setStringValue("The parameter \"-auto\" exists already");
            return false;
         } else if (mergeableCount > 1) {
            error.setStringValue("The parameter \"-mergeable\" exists already");
            return false;
         } else if (binaryCount > 1) {
            error.setStringValue("The parameter \"-bin\" exists already");
            return false;
         } else if (notReadOnlyCount > 1) {
            error.setStringValue("The parameter \"-notreadonly\" exists already");
            return false;
         } else if (questionCount + helpCount > 1) {
            error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            return false;
         } else {
            // This fallback replaces whatever error held before, and it names only the first
            // token.
            if (this.args != null && this.args.length > 0) {
               error.setStringValue("Invalid parameter:" + this.args[0]);
            } else {
               error.setStringValue("Invalid parameter:" + tokens[0]);
            }

            return false;
         }
      } else {
         // The length starts from tokens.length, and the proxy pairs are taken off before the main
         // check.
         int argsLength = tokens.length;
         int proxyOptionCount = this.countProxyOption(this.args);
         int proxyServerCount = this.countProxyServer(this.args);
         int proxyPortCount = this.countProxyPort(this.args);
         int proxyUserCount = this.countProxyUser(this.args);
         int proxyPasswordCount = this.countProxyPassword(this.args);
         // A repeated proxy option fails without writing a message.
         if (proxyOptionCount > 1) {
            return false;
         } else {
            if (proxyOptionCount == 1) {
               // Http and Socks5 accept -puser and -ppwd, while Socks4 accepts only -pserver and
               // -pport, so with Socks4 either of them ends in the length mismatch. proxyType must
               // be non-null here, and an unknown type returns false without a message.
               if (this.proxyType.compareToIgnoreCase("Http") != 0 && this.proxyType.compareToIgnoreCase("Socks5") != 0) {
                  if (this.proxyType.compareToIgnoreCase("Socks4") != 0) {
                     return false;
                  }

                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount);
               } else {
                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  if (proxyUserCount > 1) {
                     error.setStringValue("The parameter \"-puser\" exists already");
                     return false;
                  }

                  if (proxyPasswordCount > 1) {
                     error.setStringValue("The parameter \"-ppwd\" exists already");
                     return false;
                  }

                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
               }
            }

            int serverCount = this.countServer(this.args);
            int portCount = this.countPort(this.args);
            int usernameCount = this.countUsername(this.args);
            int passwordCount = this.countPassword(this.args);
            int repositoryCount = this.countRepository(this.args);
            // The 7 counts the required -server, -port, -username, -pwd, -repository, -prj and
            // -workdir pairs; argsLength has already lost the proxy pairs.
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectOptionCount == 1 && workdirOptionCount == 1 && tempdirOptionCount < 2 && noZipCount < 2 && recursiveCount < 2 && verbOptionCount < 2 && commentCount < 2 && autoCount < 2 && mergeableCount < 2 && binaryCount < 2 && notReadOnlyCount < 2 && questionCount + helpCount < 2 && autoCount + mergeableCount + binaryCount < 2 && 2 * (7 + tempdirOptionCount + commentCount) + noZipCount + verbOptionCount + recursiveCount + autoCount + mergeableCount + binaryCount + notReadOnlyCount + questionCount + helpCount == argsLength) {
               return true;
            } else {
               // The exclusive-flag rule is reported first, ahead of missing connection options.
               if (autoCount + mergeableCount + binaryCount > 1) {
                  error.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
               } else if (serverCount == 0) {
                  error.setStringValue("The command requires parameter \"-server\"");
               } else if (serverCount > 1) {
                  error.setStringValue("The parameter \"-server\" exists already");
               } else if (portCount == 0) {
                  error.setStringValue("The command requires parameter \"-port\"");
               } else if (portCount > 1) {
                  error.setStringValue("The parameter \"-port\" exists already");
               } else if (usernameCount == 0) {
                  error.setStringValue("The command requires parameter \"-username\"");
               } else if (usernameCount > 1) {
                  error.setStringValue("The parameter \"-username\" exists already");
               } else if (passwordCount == 0) {
                  error.setStringValue("The command requires parameter \"-pwd\"");
               } else if (passwordCount > 1) {
                  error.setStringValue("The parameter \"-pwd\" exists already");
               } else if (repositoryCount == 0) {
                  error.setStringValue("The command requires parameter \"-repository\"");
               } else if (repositoryCount > 1) {
                  error.setStringValue("The parameter \"-repository\" exists already");
               } else if (projectOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-prj\"");
               } else if (projectOptionCount > 1) {
                  error.setStringValue("The parameter \"-prj\" exists already");
               } else if (workdirOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-workdir\"");
               } else if (workdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-workdir\" exists already");
               } else if (tempdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-tempdir\" exists already");
               } else if (noZipCount > 1) {
                  error.setStringValue("The parameter \"-nozip\" exists already");
               } else if (verbOptionCount > 1) {
                  error.setStringValue("The parameter \"-verb\" exists already");
               } else if (commentCount > 1) {
                  error.setStringValue("The parameter \"-comment\" exists already");
               } else if (autoCount > 1) {
                  error.setStringValue("The parameter \"-auto\" exists already");
               } else if (mergeableCount > 1) {
                  error.setStringValue("The parameter \"-mergeable\" exists already");
               } else if (binaryCount > 1) {
                  error.setStringValue("The parameter \"-bin\" exists already");
               } else if (notReadOnlyCount > 1) {
                  error.setStringValue("The parameter \"-notreadonly\" exists already");
               } else if (questionCount + helpCount > 1) {
                  error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
               } else {
                  if (this.args != null && this.args.length > 0) {
                     error.setStringValue("Invalid parameter:" + this.args[0]);
                  } else {
                     error.setStringValue("Invalid parameter:" + tokens[0]);
                  }

                  return false;
               }

               return false;
            }
         }
      }
   }

}
