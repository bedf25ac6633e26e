@echo off
rem Installs the player downloaded by the scheduled upgrade (dmbplayer.zip beside this script)
rem into the player's folder, then restarts the player.
cd /d "%~dp0"
if not defined PLAYER_DIR set "PLAYER_DIR=%USERPROFILE%\dmbplayer"
rem the running player holds its jar open
taskkill /f /im javaw.exe >nul 2>&1
taskkill /f /im java.exe >nul 2>&1
timeout /t 3 /nobreak >nul
if not exist "%PLAYER_DIR%" mkdir "%PLAYER_DIR%"
tar -xf dmbplayer.zip -C "%PLAYER_DIR%" || exit /b 1
cd /d "%PLAYER_DIR%"
start "" javaw -jar dmbplayer.jar
